package com.elveza.android.util.area;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads res/raw/province: {@code <province id name>} elements in order, each holding its
 * {@code <city id name>} elements. The cities are kept under their province's id.
 */
public class ProvinceHandler extends DefaultHandler {

    private final ArrayList<Area> provinces = new ArrayList<Area>();
    private final HashMap<Integer, ArrayList<Area>> cityMap = new HashMap<Integer, ArrayList<Area>>();
    private ArrayList<Area> cities;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("province".equals(qName)) {
            Area province = area(attributes);
            provinces.add(province);
            cities = new ArrayList<Area>();
            cityMap.put(province.getId(), cities);
        } else if ("city".equals(qName)) {
            cities.add(area(attributes));
        }
    }

    private static Area area(Attributes attributes) {
        return new Area(Integer.parseInt(attributes.getValue("id")), attributes.getValue("name"));
    }

    public ArrayList<Area> getProvinces() {
        return provinces;
    }

    public HashMap<Integer, ArrayList<Area>> getCityMap() {
        return cityMap;
    }
}
