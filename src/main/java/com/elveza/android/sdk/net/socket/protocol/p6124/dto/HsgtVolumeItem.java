package com.elveza.android.sdk.net.socket.protocol.p6124.dto;

/**
 * 沪深港通持股的一天: 日期, 持股量, 占比, 市值, 收盘价, and the change against the day before with
 * its rate text and colour (set by the screen).
 */
public class HsgtVolumeItem {

    private int date;
    private long volume;
    private int percent;
    private long amount;
    private int close;
    private long change;
    private String rate;
    private int color;
    /** People holding through the connect that day, and the largest holders (broker holding view). */
    private long participantCount;
    private Holder[] topHolders = new Holder[0];

    public int getDate() {
        return date;
    }

    public void setDate(Integer date) {
        this.date = date == null ? 0 : date;
    }

    public long getVolume() {
        return volume;
    }

    public void setVolume(Long volume) {
        this.volume = volume == null ? 0 : volume;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(Integer percent) {
        this.percent = percent == null ? 0 : percent;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount == null ? 0 : amount;
    }

    public int getClose() {
        return close;
    }

    public void setClose(Integer close) {
        this.close = close == null ? 0 : close;
    }

    public long getChange() {
        return change;
    }

    public void setChange(long change) {
        this.change = change;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public long getParticipantCount() {
        return participantCount;
    }

    public void setParticipantCount(long participantCount) {
        this.participantCount = participantCount;
    }

    public Holder[] getTopHolders() {
        return topHolders;
    }

    public void setTopHolders(Holder[] topHolders) {
        this.topHolders = topHolders == null ? new Holder[0] : topHolders;
    }

    /** One holder: its name and its share of the holding (percent scaled as the item's percent). */
    public static class Holder {
        private final String name;
        private final long percent;

        public Holder(String name, long percent) {
            this.name = name;
            this.percent = percent;
        }

        public String getName() {
            return name;
        }

        public long getPercent() {
            return percent;
        }
    }
}
