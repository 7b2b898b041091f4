package com.elribex.kaihu.net.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.util.Pair;

import com.elribex.kaihu.model.resp.AnswerRespMsg;
import com.elribex.kaihu.model.resp.BaseRespMsg;
import com.elribex.kaihu.model.resp.QUpdateRespMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The video account-opening queue: the server's messages as the waiting screen receives them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoQueueMessagesTest {

    private final List<String> seen = new ArrayList<>();
    private final MessageManager manager = new MessageManager(new SimpleMessageReceiver() {
        @Override
        public void onReceiveQUpdate(QUpdateRespMsg msg) {
            seen.add("queue " + msg.data.rank + "/" + msg.data.size + " ok=" + msg.success());
        }

        @Override
        public void onReceiveAnswer(AnswerRespMsg msg) {
            seen.add("agent " + msg.data.agentInfo.agentName + " room " + msg.data.roomId);
        }
    });

    private void receive(String text) {
        Pair<Integer, BaseRespMsg> msg = MessageParser.parse2(text);
        manager.onMessage(msg.first, msg.second);
    }

    @Test
    public void queuePlaceAndTheAnsweringAgentReachTheWaitingScreen() {
        receive("{\"Id\":70,\"DATA\":{\"Result\":1,\"Message\":\"\",\"DATA\":{\"Rank\":3,\"Size\":9}}}");
        receive("{\"Id\":90,\"DATA\":{\"Result\":1,\"DATA\":{\"RoomId\":88001,"
                + "\"AgentInfo\":{\"AgentNickname\":\"见证员07\",\"SessionId\":\"s9\"}}}}");
        assertEquals("[queue 3/9 ok=true, agent 见证员07 room 88001]", seen.toString());
    }

    @Test
    public void unknownMessagesCarryNothingAndAClosedManagerNeitherHearsNorSends() {
        Pair<Integer, BaseRespMsg> other = MessageParser.parse2("{\"Id\":42,\"DATA\":{\"Result\":1}}");
        assertEquals(42, (int) other.first);
        assertNull(other.second);
        manager.onMessage(other.first, other.second);
        assertThrows(RuntimeException.class, () -> MessageParser.parse2("排队中"));
        assertFalse(manager.sendEnqueueMsg("u1", "o1", 1, false, 0, 0));    // no socket open
        manager.unRegister();
        receive("{\"Id\":70,\"DATA\":{\"Result\":1,\"DATA\":{\"Rank\":1,\"Size\":2}}}");
        assertEquals(0, seen.size());
    }
}
