package com.elveza.android.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.zip.Deflater;

/**
 * The byte rules under the quote socket and the server lists: packet bodies deflated with a length
 * header, the shuffled and compressed list files bundled with the app, their ini text, and the hex
 * shown in packet logs.
 */
public class DataRulesTest {

    @Test
    public void packetBodiesDeflateWithLengthHeaderAndInflateBack() {
        byte[] text = new byte[700];
        for (int i = 0; i < text.length; i++) text[i] = (byte) ("SH600000,SZ000001;".charAt(i % 18));
        byte[] packed = ByteCodec.deflate(text);
        // little-endian original length, then the compressed length, then the compressed bytes
        assertEquals(700 & 0xff, packed[0] & 0xff);
        assertEquals(700 >>> 8, packed[1] & 0xff);
        assertEquals(packed.length - 4, (packed[2] & 0xff) | (packed[3] & 0xff) << 8);
        assertArrayEquals(text, ByteCodec.inflate(packed));

        // bytes that do not compress come out longer than they went in and still come back
        byte[] noise = new byte[64];
        new Random(7).nextBytes(noise);
        byte[] packedNoise = ByteCodec.deflate(noise);
        assertEquals(packedNoise.length - 4, (packedNoise[2] & 0xff) | (packedNoise[3] & 0xff) << 8);
        assertArrayEquals(noise, ByteCodec.inflate(packedNoise));

        assertNull(ByteCodec.inflate(null));
        assertEquals(0, ByteCodec.inflate(new byte[0]).length);
    }

    @Test
    public void bundledListFilesUnshuffleAndInflateToText() throws Exception {
        String ini = "# servers\n[LinuxL1]\nhost1 = quote.example.test:1860\n";
        StringBuilder longer = new StringBuilder(ini);
        for (int i = 0; i < 40; i++) longer.append("host").append(i + 2).append(" = 10.0.0.").append(i).append(":80\n");
        for (String text : new String[]{ini, longer.toString()}) {
            byte[] z = zlib(text.getBytes("utf-8"));
            assertEquals(text, ByteCodec.decompressToString(shuffle(z)));
        }
        assertNull(ByteCodec.decompressToString(null));
        assertNull(ByteCodec.decompressToString(new byte[0]));
        assertNull(ByteCodec.decompressToString("not compressed".getBytes("utf-8")));
        // plain zlib, as the chat messages carry it
        assertArrayEquals("hello".getBytes("utf-8"), ByteCodec.inflateFully(zlib("hello".getBytes("utf-8"))));
        assertNull(ByteCodec.inflateFully(new byte[0]));
    }

    @Test(timeout = 10000)
    public void aTruncatedListFileReadsAsNothing() throws Exception {
        byte[] z = zlib("[LinuxL1]\nhost1 = quote.example.test:1860\n".getBytes("utf-8"));
        assertNull(ByteCodec.inflateFully(Arrays.copyOf(z, z.length / 2)));
    }

    @Test
    public void serverListIniReadsSectionsInOrder() {
        IniData data = IniData.fromString(
                "version = 12\n"
                        + "# comment = not a key\n"
                        + "\n"
                        + "  [LinuxL1]  \n"
                        + " host1 =  a.example.test:1860 \n"
                        + "url=http://x.test/?a=1&b=2\n"
                        + "=orphan\n"
                        + "no equals sign\n"
                        + "[Empty]\n"
                        + "[LinuxL2]\n"
                        + "host1=b.example.test:1861\n");
        assertEquals("12", data.getSection(IniData.SECTION_DEFAULT).get("version"));
        Map<String, String> l1 = data.getSection("[LinuxL1]");
        assertEquals(Arrays.asList("host1", "url"), Arrays.asList(l1.keySet().toArray()));
        assertEquals("a.example.test:1860", l1.get("host1"));
        assertEquals("http://x.test/?a=1&b=2", l1.get("url"));
        assertEquals(0, data.getSection("[Empty]").size());
        assertEquals("b.example.test:1861", data.getSection("[LinuxL2]").get("host1"));
        assertNull(data.getSection("LinuxL1"));
    }

    @Test
    public void packetLogsShowHexUpToTheLimit() {
        byte[] bytes = {0x7b, 0, -1, 0x10, (byte) 0xab};
        assertEquals("7b00ff10ab", ByteCodec.toHex(bytes));
        assertEquals("7b00ff", ByteCodec.toHexLimited(bytes, 3));
        assertEquals("7b00ff10ab", ByteCodec.toHexLimited(bytes, 128));
        assertEquals("", ByteCodec.toHex(new byte[0]));
        assertNull(ByteCodec.stackTraceToString(null));
    }

    private static byte[] zlib(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        while (!deflater.finished()) out.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        return out.toByteArray();
    }

    /** The list files are stored with each block of (length % 20 + 20) bytes reversed. */
    private static byte[] shuffle(byte[] data) {
        int block = data.length % 20 + 20;
        byte[] out = new byte[data.length];
        for (int off = 0; off < data.length; off += block) {
            int n = Math.min(block, data.length - off);
            for (int j = 0; j < n; j++) out[off + j] = data[off + n - 1 - j];
        }
        return out;
    }
}
