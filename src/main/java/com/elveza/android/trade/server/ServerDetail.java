/*
 * Adds a server type, a charge status and an operator code to an address, along with static
 * lookups that turn those codes into short Chinese labels. Equality and hashing extend the address
 * pair with serverType only. The constructor sets only serverType, so chargeStatus and operator
 * remain 0 and their lookups return 未知 unless they are assigned elsewhere.
 */
package com.elveza.android.trade.server;

/**
 * <pre>
 * 交易服务器的描述信息：
 * 包括服务器类型和服务器所属的运营商代码
 * </pre>
 */
public class ServerDetail extends ServerAddress {

    /** 收费 **/
    public static final int[] CHARGE_CODES={1,2};
    /** 运营商代码 **/
    public static final int[] OPERATOR_CODES={1,2,3,4,5,9,8};
    /** 网络类型 **/
    public static final int[] NETWORK_TYPES={1,2};
    /** 服务器类型 **/
    public static final int[] TRADE_SERVER_TYPES ={9};

    /**
     * Compared in equals and hashed, unlike the other two fields.
     */
    private int serverType;
    /**
     * Read only by describeCharge: 1 means 收费, 2 means 免费, and any other value means 未知.
     */
    private int chargeStatus;

    /**
     * Code that operatorShortName turns into a one-character label.
     */
    private int operator;

    public ServerDetail(String ip, int port, int serverType){
        super(ip,port);
        this.serverType = serverType;
    }

    /**
     * 获取服务器类型
     * @return
     */
    public int getServerType() {
        return serverType;
    }

    /**
     * 获取收费状态
     * @return
     */
    public String describeCharge() {
        // Covers both CHARGE_CODES entries, and every other value falls to 未知, including the
        // initial 0.
        switch (chargeStatus) {
            case 1:
                return "收费";
            case 2:
                return "免费";
            default:
                return "未知";
        }
    }

    /**
     * 获取运营商代码
     * @return
     */
    public int getOperator(){
        return operator;
    }

    @Override
    public String toString() {
        StringBuffer toString = new StringBuffer();
        // Appended after the ServerAddress text and labels each code through the static lookups.
        toString.append("][运营商:")
                .append(operatorShortName(operator))
                .append("][计费情况:")
                .append(describeCharge())
                .append("][服务器类型:")
                .append(describeServerType(serverType))
                .append("]");
        return super.toString()+toString.toString();
    }

    /**
     * 获取运营商的缩写表述
     * @return
     */
    public String getOperatorName(){
        return ServerDetail.operatorShortName(operator);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from the address hash, so equal host, port and type give equal hashes, which
        // matches equals.
        int result = super.hashCode();
        result = prime * result + serverType;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // super.equals already checks null and the exact class, so the cast below cannot fail.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        ServerDetail other = (ServerDetail) obj;
        if (serverType != other.serverType)
            return false;
        return true;
    }

    /**
     * 获取网络的描述信息
     * @param networkCode
     * @return
     */
    public static String networkTypeName(int networkCode) {
        // Maps the two NETWORK_TYPES codes to labels and any other code to 未知网络.
        switch (networkCode) {
            case 1:
                return "移动网络";
            case 2:
                return "无线网络";
            default:
                return "未知网络";
        }
    }


    /**
     * 默认未知
     * @param code
     * @return
     */
    public static String operatorShortName(int code) {
        // Maps every OPERATOR_CODES entry to a label, including 8 and 9 out of order. Any other
        // code gives 未知.
        switch (code) {
            case 1:
                return "移";
            case 2:
                return "网";
            case 3:
                return "电";
            case 4:
                return "铁";
            case 5:
                return "教";
            case 8:
                return "默";
            case 9:
                return "测";
            default:
                return "未知";
        }
    }

    /**
     * Returns a plain key rather than a label, so only TRADE_SERVER_TYPES code 9 gives "trade" and
     * all other codes give "unknown".
     */
    public static String serverTypeKey(int serverType) {

        switch (serverType) {
            case 9:
                return "trade";
            default:
                return "unknown";
        }
    }

    /**
     * 服务器类型的描述, 默认未知
     * @param code
     * @return
     */
    public static String describeServerType(int code) {
        // Uses the same single known code as serverTypeKey.
        switch (code) {
            case 9:
                return "交易";
            default:
                return "未知";
        }
    }

}
