package com.elveza.android.network.http;

import java.util.HashMap;
import java.util.Map;

/**
 * 二进制结果 of a CompositeRequest: the packages of the body by id (each sent as id, length and
 * bytes, little-endian); a package that is missing gives null.
 */
public class HttpResponse2 extends HttpResponse3 {

    private final Map<Integer, byte[]> packages = new HashMap<>();

    public HttpResponse2(HttpRequest request, int code, byte[] body) {
        super(request, code);
        BinaryReader r = new BinaryReader(body);
        while (r.available() >= 6) {
            int id = r.readShort() & 0xffff;
            int len = r.readInt();
            packages.put(id, r.readBytes(len));
        }
    }

    public byte[] getPackageBytes(int id) {
        return packages.get(id);
    }

    public byte[] getPackageData(int id) { return getPackageBytes(id); }
    public byte[] getData(int id) { return getPackageBytes(id); }

    public boolean containsId(int id) {
        return packages.containsKey(id);
    }
}
