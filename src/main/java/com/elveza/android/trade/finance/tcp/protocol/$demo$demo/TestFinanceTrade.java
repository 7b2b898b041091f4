/*
 * Console driver that chains two finance requests through FinanceJobBuilder. It logs in with fixed
 * request values, prints the fields of the first login record, then queries positions using that
 * record's Syspm1 as the customer code. Each request is built as a job and started at once.
 * Results are read back through the same protocol singleton that was passed to create, and
 * failures only print a message.
 */
package com.elveza.android.trade.finance.tcp.protocol.$demo$demo;

import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.trade.finance.tcp.jobs.FinanceJobBuilder;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_getUserPosition;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_login;

public final class TestFinanceTrade {

    /**
     * Entry point; everything after the login runs inside job callbacks, so from here the position
     * query starts only after a successful login.
     */
    public static void main(String[] args) {
        testLogin("");
    }

    public static void testLogin(String netAccount) {
        FP_login.Request loginRequest = new FP_login.Request();
        loginRequest.sessionId = null;
        loginRequest.User_id = "000000000001";
        loginRequest.Jymm = "YOUR_PASSWORD";
        loginRequest.Yybdm = "1101";

        // Both callbacks receive the finished Job; the success callback decodes job.getResult
        // through FP_login.INSTANCE, the same protocol object given to create.
        FinanceJobBuilder.create(FP_login.INSTANCE, "FP_login")
                .setRequestParam(loginRequest)
                .setSuccessCallback(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        System.out.println("[testFinanceLogin]----> 登录成功 success! ");

                        // 拿到请求响应
                        FP_login.Response loginResp = FP_login.INSTANCE.getResponse(job.getResult());
                        String responseString = FP_login.INSTANCE.getResponseString(job.getResult());
                        System.out.println("responseString->" + responseString);

                        // 处理登录响应
                        if (loginResp != null && loginResp.Data != null && loginResp.Data.size() > 0) {
                            FP_login.Response.DataArrayElement loginInfo = loginResp.Data.get(0);
                            System.out.println("khmc=" + loginInfo.khmc);
                            System.out.println("Date=" + loginInfo.Date);
                            System.out.println("Time=" + loginInfo.Time);
                            System.out.println("Syspm1=" + loginInfo.Syspm1);
                            System.out.println("Syspm2=" + loginInfo.Syspm2);
                            System.out.println("Syspm3" + loginInfo.Syspm3);
                            System.out.println("Syspm_ex" + loginInfo.Syspm_ex);
                            System.out.println("custprop" + loginInfo.custprop);

                            // 查询账户信息
                            testPosition(loginInfo.Syspm1);
                        }
                    }
                })
                .setFailCallback(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        System.out.println("[testFinanceLogin]---->登录失败  failed! ");
                    }
                })
                .build()
                .start();
    }

    /**
     * Queries positions for one customer code in RMB and prints the first entry's money and asset
     * figures; the request carries only the customer code, money type and position type.
     */
    public static void testPosition(String custCode) {
        FP_getUserPosition.Request req = new FP_getUserPosition.Request();
        req.CustCode = custCode;
        req.Money_type = "RMB"; // money type: RMB				---人民币
        req.PositionType = "0";

        FinanceJobBuilder.create(FP_getUserPosition.INSTANCE, "FP_getUserPosition")
                .setRequestParam(req)
                .setSuccessCallback(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        System.out.println("[testFinanceInfo]----> success! ");

                        FP_getUserPosition.Response resp = FP_getUserPosition.INSTANCE.getResponse(job.getResult());
                        String responseString = FP_getUserPosition.INSTANCE.getResponseString(job.getResult());
                        System.out.println("responseString->" + responseString);

                        // Same guard as for login: a null response or empty Data leaves only the
                        // response string printed.
                        if (resp != null && resp.Data != null && resp.Data.size() > 0) {
                            FP_getUserPosition.Response.UserPositionResponse userPositionResp = resp.Data.get(0);
                            System.out.println("AccessMoney=" + userPositionResp.AccessMoney);
                            System.out.println("AvalMoney=" + userPositionResp.AvalMoney);
                            System.out.println("CurIncome=" + userPositionResp.CurIncome);
                            System.out.println("TotalAsset=" + userPositionResp.TotalAsset);
                        }
                    }
                }).setFailCallback(new JobCallback() {
            @Override
            public void run(Job job) {
                System.out.println("[testFinanceInfo]----> failed! ");
            }
        }).build().start();
    }
}
