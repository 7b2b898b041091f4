package com.elveza.android.trade.socket.protocol.tp30063.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.EntityParser;
import com.elveza.android.trade.socket.protocol.tp30063.OptionsCombineExerciseRightsQuery;
import com.elveza.android.trade.socket.protocol.tp30063.dto.OptionsCombineExerciseRightsEntrust;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 组合行权委托 应答解析器: one record of OptionsCombineExerciseRightsQuery.responseFields per call.
 */
public class OptionsCombineExerciseRightsParser extends EntityParser {
    @Override
    protected void doWrite(Object entity, OutputStream outputStream) throws Exception {
        // Replies are only read.
    }

    @Override
    protected Object doRead(InputStream inputStream) throws Exception {
        OptionsCombineExerciseRightsEntrust entrust = new OptionsCombineExerciseRightsEntrust();
        TypedDataMap data = OptionsCombineExerciseRightsQuery.responseFields.read(inputStream);
        entrust.ORDER_BSN = data.get(OptionsCombineExerciseRightsQuery.upperOrderBsnKey);
        entrust.ORDER_ID = data.get(OptionsCombineExerciseRightsQuery.upperOrderIdKey);
        entrust.CUACCT_CODE = data.get(OptionsCombineExerciseRightsQuery.upperCuacctCodeKey);
        entrust.ORDER_QTY = data.get(OptionsCombineExerciseRightsQuery.upperOrderQtyKey);
        entrust.STKPBU = data.get(OptionsCombineExerciseRightsQuery.upperStkpbuKey);
        entrust.STKBD = data.get(OptionsCombineExerciseRightsQuery.upperStkbdKey);
        entrust.TRDACCT = data.get(OptionsCombineExerciseRightsQuery.upperTrdacctKey);
        entrust.SUBACCT_CODE = data.get(OptionsCombineExerciseRightsQuery.subacctCodeKey);
        entrust.OPT_TRDACCT = data.get(OptionsCombineExerciseRightsQuery.optTrdacctKey);
        entrust.LEG1_NUM = data.get(OptionsCombineExerciseRightsQuery.upperLeg1NumKey);
        entrust.LEG2_NUM = data.get(OptionsCombineExerciseRightsQuery.upperLeg2NumKey);
        entrust.STK_BIZ = data.get(OptionsCombineExerciseRightsQuery.upperStkBizKey);
        entrust.STK_BIZ_ACTION = data.get(OptionsCombineExerciseRightsQuery.upperStkBizActionKey);
        entrust.ORDER_ID_EX = data.get(OptionsCombineExerciseRightsQuery.upperOrderIdExKey);
        return entrust;
    }
}
