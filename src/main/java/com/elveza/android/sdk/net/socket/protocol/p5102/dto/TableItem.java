/*
 * Mutable table row holding a sequence number, price, volume, BigFlag and code, with a
 * partial-update merge and copy support.
 */
package com.elveza.android.sdk.net.socket.protocol.p5102.dto;

public class TableItem {

    /**
     * 序号
     */
    private int no;

    /**
     * 价格
     */
    private long price;

    /**
     * 成交量
     */
    private long volume;

    /**
     * 大额标志
     * 0x00：无大额 0x01：大额成交
     */
    private BigFlag bigFlag;

    /**
     * 股票代码
     */
    private String code;


    /**
     * Returns copy() instead of calling super.clone(), so it does not throw even though the class
     * does not implement Cloneable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public long getPrice() {
        return price;
    }

    public long getVolume() {
        return volume;
    }

    public BigFlag getBigFlag() {
        return bigFlag;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public TableItem(int no, long price, long volume, BigFlag bigFlag) {
        this(no);
        this.price = price;
        this.volume = volume;
        this.bigFlag = bigFlag;
    }

    public TableItem(int no) {
        this.no = no;
    }

    public TableItem() {
    }

    @Override
    public String toString() {
        return "TableItem{" + "iNo=" + no + ", liPrice=" + price + ", liVolume=" + volume + ", iBigFlag=" + bigFlag + '}';
    }

    /**
     * Partial update where -1 for price or volume and null for bigFlag mean "keep current". For
     * example, merging price 1050 with volume -1 changes only the price. no and code are never
     * touched, and item must not be null.
     */
    public void mergeFrom(TableItem item) {
    	if (item.getPrice() != -1)
    		price = item.getPrice();
    	if (item.getVolume() != -1)
    		volume = item.getVolume();
    	if (item.getBigFlag() != null)
    		bigFlag = item.getBigFlag();
    }
    
    /**
     * Builds the copy through the four-argument constructor.
     */
    public synchronized TableItem copy() {
        return new TableItem(no, price, volume, bigFlag);
    }
}
