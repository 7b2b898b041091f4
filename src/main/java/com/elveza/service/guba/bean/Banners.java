/*
 * Envelope holding an array of Banner entries in re.
 */
package com.elveza.service.guba.bean;

public class Banners
{
    public int rc;
    public String me;
    public Banner[] re;
}
