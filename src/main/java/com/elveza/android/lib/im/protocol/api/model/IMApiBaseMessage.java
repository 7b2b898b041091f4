/*
 * Turns a JSON envelope into a typed message: the envelope's ContentType byte picks a model class
 * from IMApiProtocols.PROTOCOLS, and its Content string is parsed again as that class. A private
 * Gson instance does this inner parsing, and a factory hooked into it makes every
 * IMApiBaseContentMessage it reads, nested ones included, decode its own Content string into
 * msgContent through the subclass's getContentClass.
 */
package com.elveza.android.lib.im.protocol.api.model;

import android.text.TextUtils;

import com.elveza.android.lib.im.protocol.api.IMApiProtocols;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * 接口根对象模型，用于提供反序列化
 *
 * 子类均继承于此对象 <br>
 * 此对象本身提供一个行为，在任何情况下都会返回一个类型实例，即使传入的消息数据为空，也不会报错 <br>
 * 实现保护的反序列化机制，不会有任何一个出现在此接口中的消息导致后续所有其他消息反序列化出错 <br>
 * 
 * 每一个属性有两个，一个原始消息，另外一个为反序列化后的对象， <br>
 * 使用 { @link #msgProtocol } 区分当前反序列化的消息是那个类型的子类对象，<br>
 * 并使用 { @link #msgString } 可以得到其原始字符串，便于分析错误或者问题
 * 
 */
public class IMApiBaseMessage {

    public static final String KEY_MESSAGE_PROTOCOL = "ContentType";
    public static final String KEY_MESSAGE_CONTENT = "Content";

    @Expose(serialize = false, deserialize = false)
    public byte msgProtocol;
    @Expose(serialize = false, deserialize = false)
    public String msgString;

    public abstract static class Adapter implements JsonDeserializer<IMApiBaseMessage> {

        private final Gson mBase;

        /**
         * mBase is built with only the factory below and knows nothing of this Adapter, so parsing
         * the inner Content string never re-enters deserialize.
         */
        public Adapter() {
            mBase = new GsonBuilder()
                    .registerTypeAdapterFactory(new TypeAdapterFactory() {
                        @Override
                        public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {
                            // getDelegateAdapter skips this factory and returns the adapter Gson
                            // would otherwise use, so reading does not loop back into this
                            // factory.
                            final TypeAdapter delegate = gson.getDelegateAdapter(this, type);
                            return new TypeAdapter<T>() {
                                @Override
                                public void write(JsonWriter out, T value) throws IOException {
                                    delegate.write(out, value);
                                }

                                @Override
                                public T read(JsonReader in) throws IOException {
                                    // The hook runs after the delegate fills the object, so
                                    // msgContentType and msgContentString are set when inflate
                                    // reads them; since every type passes through here, the
                                    // QuoteMessage inside an IMApiChannelQuoteMessage is inflated
                                    // too.
                                    final T read = (T) delegate.read(in);
                                    if (read instanceof IMApiBaseContentMessage) {
                                        inflate((IMApiBaseContentMessage) read);
                                    }
                                    return read;
                                }
                            };
                        }
                    }).create();
        }

        @Override
        public IMApiBaseMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // A non-object envelope or a missing or non-primitive ContentType throws
            // JsonParseException to the caller; the fallback below covers only failures in parsing
            // Content.
            if (!json.isJsonObject()) {
                throw new JsonParseException("消息类型错误");
            }
            final JsonObject jobj = json.getAsJsonObject();
            final JsonElement jsonElement = jobj.get(KEY_MESSAGE_PROTOCOL);
            if (jsonElement == null || !jsonElement.isJsonPrimitive()) {
                throw new JsonParseException("消息 " + KEY_MESSAGE_PROTOCOL + " 类型错误");
            }
            final byte protocol = jsonElement.getAsByte();
            String msgString = null;
            JsonElement msgContentEle = jobj.get(KEY_MESSAGE_CONTENT);
            // Content must be a primitive holding the message JSON as text; if it is absent, an
            // object or an array, msgString stays null and "{}" is parsed, giving default fields.
            if (msgContentEle != null && msgContentEle.isJsonPrimitive()) {
                msgString = msgContentEle.getAsString();
            }

            IMApiBaseMessage result = null;
            Class<?> clazz = IMApiProtocols.PROTOCOLS.get(protocol);
            try {
                // Example: {"ContentType":3,"Content":"{\"MsgID\":7}"} parses the string into the
                // class listed for byte 3, so msgId becomes 7; any Throwable here is dropped and
                // result stays null.
                result = (IMApiBaseMessage) mBase.fromJson(msgString != null ? msgString : "{}", (Type) clazz);
            } catch (Throwable e) {
            }

            // The caller always gets an object; protocol and raw string are assigned after
            // parsing, so even this bare fallback carries them for diagnosis.
            if (result == null) {
                result = new IMApiBaseMessage();
            }

            result.msgProtocol = protocol;
            result.msgString = msgString;

            return result;
        }

        private void inflate(IMApiBaseContentMessage result) {
            // ContentType 0 or an empty Content string leaves msgContent untouched; otherwise a
            // null class or a parse failure stores null.
            if (result.msgContentType != 0 && !TextUtils.isEmpty(result.msgContentString)) {
                Object msgContent = null;
                try {
                    Class<?> contentClazz = getContentClass(result.msgContentType);
                    if (contentClazz != null) {
                        msgContent = mBase.fromJson(result.msgContentString, contentClazz);
                    }
                } catch (Throwable t) {
                }
                result.msgContent = msgContent;
            }
        }

        protected abstract Class<?> getContentClass(int contentType);

    }
}
