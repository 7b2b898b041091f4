// Part of the stand-in for the retrofit library under the short package c (no registry serves the renamed annotations): reads one service method's c.b.* annotations, builds its request and converts its response.
package c;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

final class ServiceMethod {
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=UTF-8");

    private final Retrofit retrofit;
    private final Method method;
    private String httpMethod;
    private String relativeUrl = "";
    private boolean form;
    private boolean multipart;
    private final Headers.Builder headers = new Headers.Builder();
    private final Annotation[] params;
    final Type responseType;

    ServiceMethod(Retrofit retrofit, Method method) {
        this.retrofit = retrofit;
        this.method = method;
        for (Annotation a : method.getAnnotations()) {
            if (a instanceof c.b.f) {
                http("GET", ((c.b.f) a).a());
            } else if (a instanceof c.b.GET) {
                http("GET", ((c.b.GET) a).value());
            } else if (a instanceof c.b.o) {
                http("POST", ((c.b.o) a).a());
            } else if (a instanceof c.b.POST) {
                http("POST", ((c.b.POST) a).value());
            } else if (a instanceof c.b.e || a instanceof c.b.FormUrlEncoded) {
                form = true;
            } else if (a instanceof c.b.l || a instanceof c.b.Multipart) {
                multipart = true;
            } else if (a instanceof c.b.k || a instanceof c.b.Headers) {
                for (String line : a instanceof c.b.k ? ((c.b.k) a).a() : ((c.b.Headers) a).value()) {
                    int colon = line.indexOf(':');
                    headers.add(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
        }
        if (httpMethod == null) {
            throw new IllegalArgumentException("HTTP method annotation is required: " + method);
        }
        Annotation[][] all = method.getParameterAnnotations();
        params = new Annotation[all.length];
        for (int i = 0; i < all.length; i++) {
            for (Annotation a : all[i]) {
                if (a.annotationType().getPackage().getName().equals("c.b")) {
                    params[i] = a;
                }
            }
        }
        Type ret = method.getGenericReturnType();
        responseType = ret instanceof ParameterizedType
                ? ((ParameterizedType) ret).getActualTypeArguments()[0] : ResponseBody.class;
    }

    private void http(String m, String url) {
        httpMethod = m;
        relativeUrl = url;
    }

    Request toRequest(Object[] args) throws IOException {
        String url = relativeUrl;
        HttpUrl fullUrl = null;
        Headers.Builder h = new Headers.Builder().addAll(headers.build());
        StringBuilder query = new StringBuilder();
        FormBody.Builder formBody = form ? new FormBody.Builder() : null;
        MultipartBody.Builder parts = multipart ? new MultipartBody.Builder().setType(MultipartBody.FORM) : null;
        RequestBody body = null;
        for (int i = 0; i < params.length; i++) {
            Annotation a = params[i];
            Object v = args[i];
            if (a == null) {
                continue;
            }
            if (a instanceof c.b.s || a instanceof c.b.Path) {
                String name = a instanceof c.b.s ? ((c.b.s) a).a() : ((c.b.Path) a).value();
                boolean encoded = a instanceof c.b.s ? ((c.b.s) a).b() : ((c.b.Path) a).encoded();
                String value = String.valueOf(v);
                url = url.replace("{" + name + "}", encoded ? value : encode(value).replace("+", "%20"));
            } else if (a instanceof c.b.w) {
                url = String.valueOf(v);
            } else if (a instanceof c.b.t) {
                if (v != null) {
                    addQuery(query, ((c.b.t) a).a(), v, ((c.b.t) a).b());
                }
            } else if (a instanceof c.b.u || a instanceof c.b.QueryMap) {
                boolean encoded = a instanceof c.b.u ? ((c.b.u) a).a() : ((c.b.QueryMap) a).encoded();
                if (v != null) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                        if (e.getValue() != null) {
                            addQuery(query, String.valueOf(e.getKey()), e.getValue(), encoded);
                        }
                    }
                }
            } else if (a instanceof c.b.i) {
                if (v != null) {
                    h.add(((c.b.i) a).a(), String.valueOf(v));
                }
            } else if (a instanceof c.b.j || a instanceof c.b.HeaderMap) {
                if (v != null) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                        if (e.getValue() != null) {
                            h.add(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                        }
                    }
                }
            } else if (a instanceof c.b.d || a instanceof c.b.FieldMap) {
                boolean encoded = a instanceof c.b.d ? ((c.b.d) a).a() : ((c.b.FieldMap) a).encoded();
                if (v != null && formBody != null) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                        if (e.getValue() != null) {
                            if (encoded) {
                                formBody.addEncoded(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                            } else {
                                formBody.add(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                            }
                        }
                    }
                }
            } else if (a instanceof c.b.q || a instanceof c.b.Part) {
                String name = a instanceof c.b.q ? ((c.b.q) a).a() : ((c.b.Part) a).value();
                addPart(parts, name, v);
            } else if (a instanceof c.b.r || a instanceof c.b.PartMap) {
                if (v != null) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                        addPart(parts, String.valueOf(e.getKey()), e.getValue());
                    }
                }
            } else if (a instanceof c.b.a_2 || a instanceof c.b.Body) {
                body = toBody(v);
            }
        }
        fullUrl = retrofit.baseUrl.resolve(url);
        if (fullUrl == null) {
            throw new IllegalArgumentException("Malformed URL " + url + " in " + method);
        }
        if (query.length() > 0) {
            String q = fullUrl.encodedQuery();
            fullUrl = fullUrl.newBuilder().encodedQuery((q == null || q.isEmpty() ? "" : q + "&") + query).build();
        }
        if (formBody != null) {
            body = formBody.build();
        } else if (parts != null) {
            body = parts.build();
        }
        if (body == null && "POST".equals(httpMethod)) {
            body = RequestBody.create(null, new byte[0]);
        }
        return new Request.Builder().url(fullUrl).headers(h.build()).method(httpMethod, body).build();
    }

    private static void addQuery(StringBuilder query, String name, Object value, boolean encoded) {
        if (query.length() > 0) {
            query.append('&');
        }
        String v = String.valueOf(value);
        query.append(encoded ? name : encode(name).replace("+", "%20")).append('=')
                .append(encoded ? v : encode(v).replace("+", "%20"));
    }

    private static void addPart(MultipartBody.Builder parts, String name, Object v) {
        if (parts == null || v == null) {
            return;
        }
        if (v instanceof MultipartBody.Part) {
            parts.addPart((MultipartBody.Part) v);
        } else if (v instanceof List) {
            for (Object o : (List<?>) v) {
                addPart(parts, name, o);
            }
        } else if (v instanceof RequestBody) {
            parts.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + name + "\"",
                    "Content-Transfer-Encoding", "binary"), (RequestBody) v);
        } else {
            parts.addFormDataPart(name, String.valueOf(v));
        }
    }

    private RequestBody toBody(Object v) {
        if (v instanceof RequestBody) {
            return (RequestBody) v;
        }
        if (v instanceof String) {
            return RequestBody.create(TEXT, (String) v);
        }
        return RequestBody.create(JSON, retrofit.gson.toJson(v));
    }

    Object convert(ResponseBody body) throws IOException {
        try {
            if (responseType == ResponseBody.class) {
                return ResponseBody.create(body.contentType(), body.bytes());
            }
            if (responseType == Void.class) {
                return null;
            }
            if (responseType == byte[].class) {
                return body.bytes();
            }
            String text = body.string();
            if (responseType == String.class) {
                return text;
            }
            return retrofit.gson.fromJson(text, responseType);
        } catch (com.google.gson.JsonParseException e) {
            throw new IOException(e);
        } finally {
            body.close();
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
