/*
 * Reads one response record in three steps. First, a short flag selects an optional bidding
 * section. Next, the fixed totals are read. Last, a counted list of nested entries is parsed with
 * the schema given to the constructor, and each entry becomes a WeiTuoItem appended to the record.
 * Records come back in stream order, and each read consumes only that record's bytes.
 */
package com.elveza.android.sdk.net.socket.protocol.p5200.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.BaseParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.sdk.net.socket.protocol.p5200.TableDataProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5200.dto.TableData;
import com.elveza.android.sdk.net.socket.protocol.p5200.dto.WeiTuoItem;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 单条返回记录的解析器（只读）
 */
public class TableDataCodec extends BaseParser {

    /**
     * Per-entry schema built from the echoed field id list. Each entry map holds only the fields
     * this schema contains.
     */
    FieldSchema itemParser;
    
    /**
     * @param itemParser 明细列表项解析器
     */
    public TableDataCodec(FieldSchema itemParser) {
        this.itemParser = itemParser;
    }
    @Override
    protected Object onRead(InputStream input) throws Exception {
        return readTableData(input);
    }

    @Override
    protected void onWrite(Object data, OutputStream output) throws Exception {
        writeBody((TableData) data, output);
    }

    protected TableData readTableData(InputStream input) throws Exception {
        TableData tableData = new TableData();
    	
    	@SuppressWarnings("unchecked")
		TypedDataMap result = FieldSchema
                .of(TableDataProtocol.flagField)
                .read(input);
        // Flag 1 means tradeFlag, delPrice and addPrice follow. Flag 2 means tradeFlag and upPrice
        // follow. Any other value means no bidding section, and reading goes straight to the fixed
        // fields.
        if(result.get(TableDataProtocol.flagField)==1)
        {
        	@SuppressWarnings("unchecked")
			TypedDataMap jjResult = FieldSchema
                    .of(TableDataProtocol.tradeFlagField,TableDataProtocol.delPriceField,TableDataProtocol.addPriceField)
                    .read(input);
        	
        	// Flag 1 maps to biddingType 0, and flag 2 maps to biddingType 1.
        	tableData.setBiddingType(0);
        	tableData.setTradeFlag(jjResult.get(TableDataProtocol.tradeFlagField));
        	tableData.setDelPrice(jjResult.get(TableDataProtocol.delPriceField));
        	tableData.setAddPrice(jjResult.get(TableDataProtocol.addPriceField));
        	// When addPrice is 0 or less, the record ends here. Totals, flags and entries are not
        	// read and stay unset, and the following bytes are taken as the next record.
        	if(jjResult.get(TableDataProtocol.addPriceField) <= 0 )//addPrice不大于0时直接返回，不再读取后续数据
        	{
            	return tableData;
        	}
        }
        else if(result.get(TableDataProtocol.flagField)==2)
        {
        	@SuppressWarnings("unchecked")
			TypedDataMap lxResult = FieldSchema
                    .of(TableDataProtocol.tradeFlagField,TableDataProtocol.upPriceField)
                    .read(input);
        	
        	tableData.setBiddingType(1);
        	tableData.setTradeFlag(lxResult.get(TableDataProtocol.tradeFlagField));
        	tableData.setUpPrice(lxResult.get(TableDataProtocol.upPriceField));
        }
    	
        // Fixed part that every record carries unless it returned early above.
        @SuppressWarnings("unchecked")
		TypedDataMap fixedData = FieldSchema
                .of(TableDataProtocol.totalVolumeField, TableDataProtocol.bigFlagField
                        ,TableDataProtocol.weiTuoDanTotalCountField,TableDataProtocol.weiTuoDanReturnCountField)
                .read(input);
        
        tableData.setTotalVolume(fixedData.get(TableDataProtocol.totalVolumeField));
        // Only a value of 1 counts as big, so any other short, such as 2, gives false.
        tableData.setBigFlag( fixedData.get(TableDataProtocol.bigFlagField)==1);
        tableData.setWeiTuoDanTotalCount(fixedData.get(TableDataProtocol.weiTuoDanTotalCountField));
        tableData.setWeiTuoDanReturnCount(fixedData.get(TableDataProtocol.weiTuoDanReturnCountField));

        // The entry count is the weiTuoDanReturnCount just read. For example, a count of 3 reads
        // three entries with itemParser.
        List<TypedDataMap> result2 = ParserFactory
                    .listOf(fixedData.get(TableDataProtocol.weiTuoDanReturnCountField), itemParser).read(input);
        
        for (int i = 0; i < result2.size(); i++) 
		{
        	WeiTuoItem t = new WeiTuoItem();
        	t.setVolume(result2.get(i).get(TableDataProtocol.liVolumeField));
        	t.setNo(result2.get(i).get(TableDataProtocol.liNoField));
        	t.setBigFlag(result2.get(i).get(TableDataProtocol.cBigFlagField) ==1);
        	// cStatus is optional, so status is set only when the schema contained tag 4 and a
        	// value was read.
        	if(result2.get(i).get(TableDataProtocol.cStatusField)!=null)
        		t.setStatus(result2.get(i).get(TableDataProtocol.cStatusField));
			// Items are appended to the record's items list in wire order.
			tableData.items.add(t);
		}
        return tableData;
    }

    protected void writeBody(TableData data, OutputStream output) throws Exception {
    }
   
}
