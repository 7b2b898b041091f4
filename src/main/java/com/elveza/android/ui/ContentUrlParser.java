/*
 * Reads the remark XML from AhbSwitchManager and builds a lookup from item serial number to a type
 * and URL pair for one HQType. Each ContentURL tag sets the active HQType. Each Item tag after it
 * becomes a UrlItem only while that HQType matches the requested one. Each call returns a new map,
 * or null when the XML cannot be parsed or a serial number is not a number.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.elveza.stock.util.ahb.AhbSwitchManager;

/**
 * 根据类型获得URL地址
 */
public class ContentUrlParser
{
    /**
     * Makes one forward pass over the pull-parser events, so a ContentURL must come before the
     * Items it groups. An Item seen before any ContentURL with an HQType is skipped, because
     * strHQType is still null. Example: iHQType 2 with <ContentURL HQType="2"><Item
     * HQItemSerialNumbers="7" URL="u"/></ContentURL> gives {7 -> UrlItem(type "1", url "u")}.
     */
    public static HashMap<Integer, UrlItem> parseUrlItems(Context context, int iHQType)
    {
        try
        {
            HashMap<Integer, UrlItem> urlItems = new HashMap<Integer, UrlItem>();

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            String xml = AhbSwitchManager.getRemarkUrl(context);
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType();
            // Holds the HQType of the latest ContentURL tag that carried one. The closing
            // ContentURL tag does not clear it, so it stays in force until another ContentURL with
            // an HQType replaces it.
            String strHQType = null;
            while (event != XmlPullParser.END_DOCUMENT)
            {
                switch (event)
                {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        String tagname = parser.getName();
                        if (tagname.equals("ContentURL"))
                        {
                            //获得HQType属性
                            int howManyAttrs = parser.getAttributeCount();
                            for (int i = 0; i < howManyAttrs; i++)
                            {
                                String attrName = parser.getAttributeName(i);
                                if (attrName.equals("HQType"))
                                {
                                    strHQType = parser.getAttributeValue(i);
                                }
                            }
                        }
                        else if (tagname.equals("Item"))
                        {
                            // Compared as text, so an attribute of "02" does not match iHQType 2.
                            // Items under a ContentURL without an HQType attribute are checked
                            // against the earlier group's value.
                            if (!TextUtils.isEmpty(strHQType) && strHQType.equals(iHQType+""))
                            {
                                int howManyAttrs = parser.getAttributeCount();
                                // Starts with type "1" and an empty URL. An Item without a type
                                // attribute therefore reports "1", and one without a URL fails the
                                // check below and is not stored.
                                UrlItem urlItem = new UrlItem();
                                String itemNumber = null;
                                for (int i = 0; i < howManyAttrs; i++)
                                {
                                    String attrName = parser.getAttributeName(i);
                                    if (attrName.equals("HQItemSerialNumbers"))
                                    {
                                        itemNumber = parser.getAttributeValue(i);
                                    }
                                    else if (attrName.equals("type"))
                                    {
                                        urlItem.setType(parser.getAttributeValue(i));
                                    }
                                    else if (attrName.equals("URL"))
                                    {
                                        urlItem.setUrl(parser.getAttributeValue(i));
                                    }
                                }

                                if (!TextUtils.isEmpty(itemNumber) && !TextUtils.isEmpty(urlItem.getUrl()))
                                {
                                    // "3,5" puts keys 3 and 5, both pointing at the same UrlItem
                                    // instance. A later Item with the same number replaces the
                                    // earlier one. A non-numeric part such as " 5" makes
                                    // Integer.valueOf throw NumberFormatException, which makes
                                    // the method return null.
                                    String[] codes = itemNumber.split(",");
                                    for (String code : codes)
                                    {
                                        urlItems.put(Integer.valueOf(code), urlItem);
                                    }
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endTag = parser.getName();
                        if (endTag.equals("ContentURL"))
                        {

                        }
                        break;
                }
                event = parser.next();
            }
            return urlItems;
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }

        // Reached only through one of the catches above. Any entries put before the failure are
        // dropped along with the map.
        return null;
    }

    /**
     * Mutable pair filled attribute by attribute while one Item tag is read. Several map keys may
     * share one instance, so a change made through one key shows through all of them.
     */
    static class UrlItem
    {
        private String type = "1";
        private String url = "";

        public String getType()
        {
            return type;
        }

        public void setType(String type)
        {
            this.type = type;
        }

        public String getUrl()
        {
            return url;
        }

        public void setUrl(String url)
        {
            this.url = url;
        }
    }
}
