/*
 * Reads a fixed raw ETC1 resource as a texture and uploads it in the constructor. When corruption
 * is reported, it throws instead of deleting anything.
 */
package unnamed;

import android.content.res.Resources;

import com.callevex.ptm.R;

import java.io.IOException;
import java.io.InputStream;

final class ResourceEtc1Texture extends Etc1Texture
{
	private boolean		corrupted;
	private Resources	resources;
	private int			resourceId;
	
	public ResourceEtc1Texture(TextureOptions textureOptions, Resources resources) throws IOException
	{
		super(textureOptions);
		// A null Resources would fail in readData, so it is rejected here as an
		// IllegalArgumentException, which loadIconTexture catches.
		if (resources == null)
			throw new IllegalArgumentException("Resource ID is invalid!");
		this.resources = resources;
		this.resourceId = R.raw.default_icon_256;
		data = readData();
		super.upload();
	}
	
	@Override
	protected final void onCorrupted()
	{
		// The flag makes only the first corruption report throw; later reports are ignored.
		if (corrupted == false)
		{
			corrupted = true;
			Logger.warn("ErrorState", "The given ETC1 resource is corrupted!");
			throw new RuntimeException("Resource texture = " + resourceId + " is corrupted!");
		}
	}
	
	@Override
	protected final Etc1Data readData() throws IOException
	{
		InputStream stream = null;
		try
		{
			stream = resources.openRawResource(resourceId);
			return Etc1Codec.read(stream);
		}
		finally
		{
			StreamUtils.close(stream);
		}
	}
}
