/*
 * Holds one stateless singleton converter per primitive wrapper. Each one parses with the
 * wrapper's own parse method, prints the stack trace on failure, and returns zero or false instead
 * of throwing.
 */
package com.elveza.android.lib.router.converter;

public class PrimitiveConverters {

    static final class ByteConverter implements Converter<String, Byte> {
        static final ByteConverter INSTANCE = new ByteConverter();

        @Override
        public Byte convert(String from) {
            // Text outside -128..127 fails, so "300" gives 0; null also fails and gives 0.
            try {
                return Byte.parseByte(from);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed parse and the text "0" both return 0, so callers cannot tell them apart.
            return 0;
        }
    }

    static final class ShortConverter implements Converter<String, Short> {
        static final ShortConverter INSTANCE = new ShortConverter();

        @Override
        public Short convert(String from) {
            try {
                // The range is -32768..32767, so "40000" returns 0.
                return Short.parseShort(from);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    static final class IntegerConverter implements Converter<String, Integer> {
        static final IntegerConverter INSTANCE = new IntegerConverter();

        @Override
        public Integer convert(String from) {
            try {
                // "2147483648" overflows int and returns 0.
                return Integer.parseInt(from);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    static final class LongConverter implements Converter<String, Long> {
        static final LongConverter INSTANCE = new LongConverter();

        @Override
        public Long convert(String from) {
            // The text must not carry a suffix: "5L" fails and returns 0L.
            try {
                return Long.parseLong(from);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0L;
        }
    }

    static final class FloatConverter implements Converter<String, Float> {
        static final FloatConverter INSTANCE = new FloatConverter();

        @Override
        public Float convert(String from) {
            // Float.parseFloat accepts exponents and surrounding whitespace, so " 1e3 " gives
            // 1000.0; null throws NullPointerException, which the catch also turns into 0.
            try {
                return Float.parseFloat(from);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0F;
        }
    }

    static final class DoubleConverter implements Converter<String, Double> {
        static final DoubleConverter INSTANCE = new DoubleConverter();

        @Override
        public Double convert(String from) {
            try {
                return Double.parseDouble(from);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0D;
        }
    }

    static final class BooleanConverter implements Converter<String, Boolean> {
        static final BooleanConverter INSTANCE = new BooleanConverter();

        @Override
        public Boolean convert(String from) {
            try {
                // Boolean.parseBoolean never throws: only "true" in any letter case gives true,
                // and null or any other text gives false.
                return Boolean.parseBoolean(from);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
