/*
 * Manages one TCP connection to an IM server over Netty and reports its lifecycle to a
 * NettyConnection listener. An atomic state goes from 0 (idle) to 1 (connecting) in connect, from
 * 1 to 2 (connected) when the channel becomes active, and to 3 on close. The state never returns
 * to 0, so each instance connects at most once. doConnect runs on the event loop and builds a
 * pipeline of idle detection, length framing and the packet codecs. SocketHandler turns channel
 * events into listener callbacks, most of them only while the state is 1 or 2.
 */
package com.elveza.android.lib.im.socket.impl;

import com.elveza.android.lib.im.protocol.socket.IMSocketPacket;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.concurrent.Future;

import java.io.IOException;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/*
  连接管理：
  connect()：连接服务器
  send()：发送数据到服务器
  close()：关闭连接
  
  事件回调:
  - handleDisconnected():连接失败，包括在连接成功前遇到的错误（如网络不可用）
  - handleConnected():连接成功
  - handleReconnect():已连接到服务器但意外断开
  - handlePacket()：收到服务器消息
  - handleHeartbeat(): 通知心跳处理
  - handleError()：错误提示
 */
class SocketConnection {
    private final AtomicInteger state = new AtomicInteger(0);
    private volatile Channel channel;
    private final NettyConnection listener;

    SocketConnection(NettyConnection listener){
        this.listener=listener;
    }
    
    /**
     * Only the first call made while idle goes ahead, and any call after close() does nothing. The
     * connect itself is queued on the group rather than run on the caller's thread.
     */
    void connect(final EventLoopGroup group, final String host,final int port) {
        if (state.compareAndSet(0,1)){//状态从0修改为1：准备连接
            listener.log("connect");
            group.execute(new Runnable() {
                @Override
                public void run() {
                    // close() may run between queuing and running this task, and state 3 then
                    // skips the connect.
                    if (state.get()!=1){
                        return;
                    }
                    if (group.isShuttingDown() || group.isShutdown() || group.isTerminated()) {
                        return;
                    }
                    doConnect(group,host,port);
                }
            });
        }
    }

    /**
     * The state is set before the channel is closed, so the resulting channelInactive and any late
     * exceptions find a non-active state and raise no reconnect or error callbacks.
     */
    void close() {
        state.set(3);//将socket连接状态修改为3：已经关闭
        final Channel ch = channel;
        channel = null;
        if (ch != null) {
            ch.close();//关闭连接
        }
    }

    /**
     * Returns true once the write is handed to Netty, not when it reaches the server, and the
     * outcome arrives only through writeListener. Returns false when the state is not 2, when no
     * channel is set, or when the event loop rejects the write.
     */
    boolean send(IMSocketPacket packet, final ChannelFutureListener writeListener) {
        if (state.get()==2){//如果已连接到服务器
            Channel ch = channel;//获取当前活动的连接通道
            if (ch != null) {
                try {
                    ChannelFuture future = ch.writeAndFlush(packet);//发送消息
                    if (writeListener!= null) {
                        future.addListener(writeListener);
                    }
                    return true;
                } catch (RejectedExecutionException e) {
                    listener.handleError(SocketConnection.this, e);
                }
            }
        }
        return false;
    }

    private boolean isActive(){//socket连接是否处于正常状态
        int current = state.get();
        return current ==1 || current == 2;
    }

    private void doConnect(final EventLoopGroup group, String host, int port) {
        listener.log("doConnect");
        try{
            Bootstrap bootstrap=new Bootstrap();
            bootstrap.group(group);
            bootstrap.channel(NioSocketChannel.class);
            bootstrap.handler(new PipelineInitializer());
            bootstrap.option(ChannelOption.TCP_NODELAY,true);
            bootstrap.option(ChannelOption.SO_KEEPALIVE,true);
            bootstrap.option(ChannelOption.SO_TIMEOUT,40000);
            bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000);
            ChannelFuture channelFuture = bootstrap.connect(host, port);
            channelFuture.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    handleResult(future);
                }

                public void handleResult(final ChannelFuture future){
                    // On success only the channel reference is stored. The connected callback
                    // comes from SocketHandler.channelActive, which also moves the state to 2.
                    if(future.isSuccess()){
                        listener.log("doConnect:\u8fde\u63a5\u6210\u529f");
                        channel = future.channel();
                    }else{
                        listener.log("doConnect:\u8fde\u63a5\u5931\u8d25");
                        listener.handleDisconnected(SocketConnection.this);
                    }
                }
            });
        }catch (Throwable e){
            listener.log("doConnect:\u8fde\u63a5\u5f02\u5e38");
            // Catches errors thrown synchronously while the bootstrap is set up or started, and
            // reports them only if close() has not set state 3 meanwhile.
            if (isActive()){
                listener.handleDisconnected(SocketConnection.this);
            }
        }
    }

    private class PipelineInitializer extends ChannelInitializer{

        @Override
        protected void initChannel(Channel channel) throws Exception {
            initPipeline((SocketChannel)channel);
        }

        protected void initPipeline(final SocketChannel socketChannel){
            ChannelPipeline pipeline = socketChannel.pipeline();
            //对空闲的连接做处理，读写都空闲超过60秒时触发空闲事件（用于心跳）
            pipeline.addLast(new IdleStateHandler(0,0,60000, TimeUnit.MILLISECONDS));
            // Frames the stream by a 2-byte length field at offset 0 whose value counts the whole
            // frame, field included, which is why the adjustment is -2. Nothing is stripped, so
            // PacketDecoder receives the header too. For example, a field value of 10 gives a
            // 10-byte frame made of 2 header bytes and 8 payload bytes.
            pipeline.addLast(new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE,0,2,-2,0));
            pipeline.addLast(new PacketDecoder());
            pipeline.addLast(new SocketHandler());

            // Writes run from the tail toward the head. PacketEncoder, added last, therefore
            // handles a written packet first, and ByteArrayEncoder then wraps a byte-array result
            // into a buffer.
            pipeline.addLast(new ByteArrayEncoder());
            pipeline.addLast(new PacketEncoder());
        }
    }

    private class SocketHandler extends SimpleChannelInboundHandler{
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
            handlePacket(ctx, (IMSocketPacket)msg);
        }

        protected void handlePacket(ChannelHandlerContext ctx,IMSocketPacket packet) throws IOException {
            if (isActive()){
                channel = ctx.channel();
                listener.handlePacket(SocketConnection.this,packet);
            }
        }

        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            super.channelActive(ctx);
            listener.log("SocketHandler:channelActive");
            //将当前的socket状态从1(准备连接)修改为2(已经连接socket服务器)
            if(state.compareAndSet(1,2)){
                listener.log("SocketHandler:channelActive:\u8fde\u63a5\u6210\u529f");
                listener.handleConnected(SocketConnection.this);
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            super.channelInactive(ctx);
            // Fires both for unexpected drops and for the close started by close(). Only
            // unexpected drops reach handleReconnect, because close() has already set state 3.
            if (isActive()){
                listener.log("SocketHandler:channelInactive:\u8fde\u63a5\u65ad\u5f00");
                listener.handleReconnect(SocketConnection.this);
            }
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            if (evt instanceof IdleStateEvent) {
                // IdleStateHandler raises ALL_IDLE after 60 seconds with neither reads nor writes.
                // A heartbeat is requested only while the state is 2, and other user events pass
                // on down the pipeline.
                if (((IdleStateEvent) evt).state() == IdleState.ALL_IDLE && state.get() == 2) {
                    listener.handleHeartbeat(SocketConnection.this);
                }
            } else {
                super.userEventTriggered(ctx, evt);
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
            // The base implementation passes the exception on to the next handler before the
            // listener is told.
            super.exceptionCaught(ctx, cause);
            if (isActive()){
                listener.handleError(SocketConnection.this,cause);
            }
        }
    }
}
