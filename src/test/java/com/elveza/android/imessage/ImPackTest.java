package com.elveza.android.imessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.elveza.android.imessage.lib.data.MapData;
import com.elveza.android.imessage.lib.net.socket.Protocol;
import com.elveza.android.imessage.lib.net.socket.ProtocolContext;
import com.elveza.android.imessage.socket.protocol.chat.ImP_Ask;
import com.elveza.android.imessage.socket.protocol.pack.ImPack;
import com.elveza.android.imessage.socket.protocol.pack.dto.Cmd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImPackTest {

    @Test
    public void askMessageSurvivesPackAndUnpackWithItsTypes() throws Exception {
        MapData answer = new MapData();
        answer.set(ImP_Ask.$msgType, (short) 3);
        answer.set(ImP_Ask.$timestamp, 1234L);
        MapData param = new MapData();
        param.set(ImP_Ask.$chatId, "c1");
        param.set(ImP_Ask.$responseMessageArray, new MapData[]{answer});

        Protocol<MapData, byte[]> stack = ImP_Ask.instance.concat(new ImPack());
        ProtocolContext out = new ProtocolContext();
        out.set(ImPack.$uuid, 42L);
        byte[] frame = stack.handleRequest(out, param);

        ProtocolContext in = new ProtocolContext();
        MapData result = stack.handleResponse(in, frame);
        assertSame(Cmd.ASK, in.get(ImPack.$cmd));
        assertEquals(Long.valueOf(42L), in.get(ImPack.$uuid));
        assertEquals("c1", result.get(ImP_Ask.$chatId));
        MapData[] answers = result.get(ImP_Ask.$responseMessageArray);
        short msgType = answers[0].get(ImP_Ask.$msgType, (short) 1);
        assertEquals(3, msgType);
        assertEquals(1234L, (long) answers[0].get(ImP_Ask.$timestamp, 0L));
    }

    @Test
    public void largeBodiesAreZippedAndRestored() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 600; i++) {
            sb.append("text ");
        }
        MapData param = new MapData();
        param.set(ImP_Ask.$askAnswerContent, sb.toString());
        Protocol<MapData, byte[]> stack = ImP_Ask.instance.concat(new ImPack());
        ProtocolContext out = new ProtocolContext();
        byte[] frame = stack.handleRequest(out, param);
        assertEquals(Byte.valueOf(ImPack.FLAG_ZIP), out.get(ImPack.$flag));
        MapData result = stack.handleResponse(new ProtocolContext(), frame);
        assertEquals(sb.toString(), result.get(ImP_Ask.$askAnswerContent));
    }
}
