/*
 * Envelope with a count and a Guba array in re.
 */
package com.elveza.service.guba.bean;

public class Gubas
{
    public int rc;
    public int count;
    public Guba[] re;
    public String me;
}
