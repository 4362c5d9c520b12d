/*
 * encode walks the image in 4x4 blocks and packs each block's 16 pixels into one 64-bit word in a
 * direct big-endian buffer; write puts that buffer after a PKM header and read loads it back. Each
 * block has fixed left and right halves. Each half gets a 4-bit-per-channel base colour from its
 * mean and the modifier table with the least squared error. Each pixel gets the 2-bit index
 * nearest its colour.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * ETC1 compression of RGB images, and the PKM files that hold them: a 16-byte header ("PKM 10",
 * format 0, the size rounded up to 4 and the real size, big-endian) and 8 bytes a 4x4 block.
 */
public final class Etc1Codec {
    /**
     * Modifier pairs, indexed by the 3-bit table codeword; a pixel's index picks the small or
     * large value and its sign.
     */
    private static final int[][] MODIFIERS = { { 2, 8 }, { 5, 17 }, { 9, 29 }, { 13, 42 }, { 18, 60 },
            { 24, 80 }, { 33, 106 }, { 47, 183 } };
    private static final int HEADER_SIZE = 16;

    private Etc1Codec() {
    }

    /** Compresses width x height RGB pixels, stride bytes a row. */
    public static Etc1Data encode(ByteBuffer rgb, int width, int height, int stride) throws IOException {
        // The capacity check covers the last pixel of the last row: 5x5 RGB with a stride of 15
        // needs 4 · 15 + 15 = 75 bytes.
        if (width <= 0 || height <= 0 || rgb.capacity() < (height - 1) * stride + width * 3)
            throw new IOException("Bad image size " + width + "x" + height);
        // Rounds up so a partial block at the edge is still coded; example: a width of 5 gives 2
        // blocks across.
        int blocksX = (width + 3) / 4;
        int blocksY = (height + 3) / 4;
        ByteBuffer out = ByteBuffer.allocateDirect(blocksX * blocksY * 8).order(ByteOrder.BIG_ENDIAN);
        int[][] block = new int[16][3];
        for (int by = 0; by < blocksY; by++) {
            for (int bx = 0; bx < blocksX; bx++) {
                for (int i = 0; i < 16; i++) {
                    // Pixels past the right or bottom edge repeat the last column or row, so edge
                    // blocks are filled from real pixels.
                    int x = Math.min(bx * 4 + i % 4, width - 1);
                    int y = Math.min(by * 4 + i / 4, height - 1);
                    int at = y * stride + x * 3;
                    for (int c = 0; c < 3; c++)
                        block[i][c] = rgb.get(at + c) & 0xFF;
                }
                // In big-endian order the block's high word, holding colours and tables, is
                // written before the index word.
                out.putLong(encodeBlock(block));
            }
        }
        // Rewinding leaves the buffer readable from the first block.
        out.rewind();
        return new Etc1Data(out, width, height);
    }

    /** One block in individual mode, the left and right 2x4 halves each with its own base colour. */
    private static long encodeBlock(int[][] block) {
        long high = 0;
        int msb = 0;
        int lsb = 0;
        int[] tables = new int[2];
        int[][] bases = new int[2][3];
        for (int half = 0; half < 2; half++) {
            int[] sum = new int[3];
            // (i % 4) / 2 is 0 for columns 0 and 1 and 1 for columns 2 and 3. Pixels are numbered
            // row by row, so i = 6 is column 2, row 1, in the right half.
            for (int i = 0; i < 16; i++)
                if ((i % 4) / 2 == half)
                    for (int c = 0; c < 3; c++)
                        sum[c] += block[i][c];
            for (int c = 0; c < 3; c++) {
                // The mean of the half's 8 pixels is scaled from 0–255 to 0–15. Example: a mean of
                // 128 gives round(7.53) = 8, which expands back to 8 · 17 = 136.
                int four = Math.round(sum[c] / 8f * 15f / 255f);
                bases[half][c] = four;
            }
            long bestError = Long.MAX_VALUE;
            int bestMsb = 0;
            int bestLsb = 0;
            // Tries every table and keeps the one with the least summed squared error over the
            // half, together with the pixel indices it chose.
            for (int t = 0; t < 8; t++) {
                long error = 0;
                int m = 0;
                int l = 0;
                for (int i = 0; i < 16; i++) {
                    if ((i % 4) / 2 != half)
                        continue;
                    int bestIndex = 0;
                    long bestPixel = Long.MAX_VALUE;
                    for (int index = 0; index < 4; index++) {
                        // Index bit 1 gives the sign and bit 0 the size: 0 is +small, 1 is +large,
                        // 2 is −small and 3 is −large.
                        int modifier = (index & 2) == 0 ? MODIFIERS[t][index & 1] : -MODIFIERS[t][index & 1];
                        long e = 0;
                        for (int c = 0; c < 3; c++) {
                            // Multiplying by 17 turns a 4-bit value back into 0–255, and clamping
                            // keeps base plus modifier within a byte.
                            int d = clamp(bases[half][c] * 17 + modifier) - block[i][c];
                            e += d * d;
                        }
                        if (e < bestPixel) {
                            bestPixel = e;
                            bestIndex = index;
                        }
                    }
                    error += bestPixel;
                    // Index bits are stored column by column, bit = column · 4 + row, so pixel i =
                    // 6 (column 2, row 1) uses bit 9.
                    int bit = (i % 4) * 4 + i / 4;
                    // The index's high bit goes into the msb word and its low bit into the lsb
                    // word.
                    m |= (bestIndex >> 1) << bit;
                    l |= (bestIndex & 1) << bit;
                }
                if (error < bestError) {
                    bestError = error;
                    tables[half] = t;
                    bestMsb = m;
                    bestLsb = l;
                }
            }
            // The two halves use separate bits, so OR-ing merges them without overlap.
            msb |= bestMsb;
            lsb |= bestLsb;
        }
        for (int c = 0; c < 3; c++)
            high |= (long) ((bases[0][c] << 4) | bases[1][c]) << (24 - 8 * c);
        // Table codewords go in bits 5–7 and 2–4. Bits 1 and 0 stay 0, which gives individual mode
        // with side-by-side halves.
        high |= (tables[0] << 5) | (tables[1] << 2);
        // The masks keep 16 bits of each index word so neither spills into the other.
        return (high << 32) | ((long) (msb & 0xFFFF) << 16) | (lsb & 0xFFFF);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : v > 255 ? 255 : v;
    }

    public static void write(Etc1Data data, OutputStream out) throws IOException {
        if (data == null)
            throw new IOException("No image");
        // Example: a 5x7 image writes 8 and 8 in bytes 8–11 and 5 and 7 in bytes 12–15.
        byte[] header = { 'P', 'K', 'M', ' ', '1', '0', 0, 0,
                (byte) (((data.width + 3) & ~3) >> 8), (byte) ((data.width + 3) & ~3),
                (byte) (((data.height + 3) & ~3) >> 8), (byte) ((data.height + 3) & ~3),
                (byte) (data.width >> 8), (byte) data.width, (byte) (data.height >> 8), (byte) data.height };
        out.write(header);
        // Copying through a duplicate reads from the start without moving the caller's buffer
        // position.
        ByteBuffer blocks = data.buffer.duplicate();
        blocks.rewind();
        byte[] bytes = new byte[blocks.remaining()];
        blocks.get(bytes);
        out.write(bytes);
    }

    /** Reads a PKM file; IllegalArgumentException when it is not one or is cut short. */
    public static Etc1Data read(InputStream in) throws IOException {
        DataInputStream input = new DataInputStream(in);
        byte[] header = new byte[HEADER_SIZE];
        try {
            // Only end of stream becomes IllegalArgumentException; other read errors propagate as
            // IOException.
            input.readFully(header);
        } catch (java.io.EOFException e) {
            throw new IllegalArgumentException("Not a PKM file: too short");
        }
        // Bytes 4 and 5 are not checked, and bytes 8–11 are ignored, because the block count comes
        // from the real size.
        if (header[0] != 'P' || header[1] != 'K' || header[2] != 'M' || header[3] != ' ' || header[6] != 0 || header[7] != 0)
            throw new IllegalArgumentException("Not an ETC1 PKM file");
        int width = ((header[12] & 0xFF) << 8) | (header[13] & 0xFF);
        int height = ((header[14] & 0xFF) << 8) | (header[15] & 0xFF);
        // Example: 5x7 needs 2 · 2 · 8 = 32 bytes. A size of 0 in either direction reads no
        // blocks, and Etc1Texture.upload then treats the data as corrupted.
        int size = ((width + 3) / 4) * ((height + 3) / 4) * 8;
        byte[] bytes = new byte[size];
        try {
            input.readFully(bytes);
        } catch (java.io.EOFException e) {
            throw new IllegalArgumentException("PKM file is cut short");
        }
        // Copied into a direct buffer in block order and rewound to the start, like encode's
        // result.
        ByteBuffer buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.BIG_ENDIAN);
        buffer.put(bytes).rewind();
        return new Etc1Data(buffer, width, height);
    }
}
