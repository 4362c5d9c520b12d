/*
 * Reads an ETC1 texture from a file on disk and uploads it during construction. When the base
 * class reports corruption, the file is deleted once so that a later pass can write it again.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

final class FileEtc1Texture extends Etc1Texture
{
	private boolean	corrupted;
	private File	textureFile;
	
	public FileEtc1Texture(TextureOptions textureOptions, File textureFile) throws IOException
	{
		super(textureOptions);
		if (textureFile == null)
			throw new IllegalArgumentException("Texture file cannot be null!");
		this.textureFile = textureFile;
		// textureFile must be assigned before this call because readData opens it, and upload then
		// works on the data just read.
		data = readData();
		super.upload();
	}
	
	@Override
	protected final void onCorrupted()
	{
		if (corrupted == false)
		{
			corrupted = true;
			Logger.warn("ErrorState", "The given ETC1 texture FILE is corrupted! Destroying & creating once more.");
			textureFile.delete();
		}
	}
	
	@Override
	protected final Etc1Data readData() throws IOException
	{
		FileInputStream fileInput = null;
		try
		{
			fileInput = new FileInputStream(textureFile);
			return Etc1Codec.read(fileInput);
		}
		finally
		{
			StreamUtils.close(fileInput);
		}
	}
}
