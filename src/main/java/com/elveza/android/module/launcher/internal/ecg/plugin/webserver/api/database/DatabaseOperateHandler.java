/*
 * Serves the database console endpoint. A JSON body with mode and content is parsed, and in cmd
 * mode the content is either a dot command (.db, .open, .tables) run against DatabaseManager or
 * raw SQL passed to executeSql. Replies are HTTP 200 with an OperateResult whose code is 0 or -1
 * and whose result holds JSON text. A per-handler AtomicBoolean rejects a request that arrives
 * while another is still running instead of making it wait.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.api.database;

import com.elveza.android.module.launcher.internal.ecg.EcgComponentFactory;
import com.elveza.android.module.launcher.internal.ecg.d.Defaults;
import com.elveza.android.module.launcher.internal.ecg.d.StringUtils;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.EcgSupportProtocol;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpEntity;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpRequest;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DatabaseOperateHandler implements HttpRequest.RequestHandler {

    /**
     * 操作结果
     */
    private static class OperateResult {
        @SerializedName("code")
        public int code;

        @SerializedName("message")
        public String message;

        /**
         * Holds JSON already serialized to a string, so clients parse it a second time.
         */
        @SerializedName("result")
        public String result;
    }

    /**
     * Request body: mode selects the operation and content carries the command text.
     */
    private static final class OperateParams {

        @SerializedName("mode")
        String mode;

        @SerializedName("content")
        String content;
    }

    /**
     * 是否执行中
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    @Override
    public HttpResponse handle(EcgComponentFactory componentFactory, HttpResponse.ResponseCreator responseCreator, HttpRequest httpRequest) {
        HttpEntity entity = httpRequest.getEntity();
        OperateParams params = Defaults.fromJson(entity.asString(componentFactory), OperateParams.class);
        HttpResponse resp = responseCreator.create(EcgSupportProtocol.HTTP_1_1, 200);

        OperateResult response = new OperateResult();
        // compareAndSet admits one request at a time; a concurrent one gets code -1 with the busy
        // message rather than blocking.
        if (running.compareAndSet(false, true)) {
            try {
                if (params == null) {
                    response.code = -1;
                    response.message = "请求体不能为null";
                } else if (StringUtils.equalsIgnoreCase(params.mode, "cmd")) {
                    String dbCommand = params.content;
                    if (!StringUtils.isNotEmpty(dbCommand)) {
                        response.code = -1;
                        response.message = "命令不能为空";
                    } else {
                        // Tokens come from splitting the trimmed command on single spaces, so
                        // arguments are positional; e.g. ".open app.db" gives [".open", "app.db"].
                        String[] cmdSegments = dbCommand.trim().split(" ");
                        // Only the first token selects a dot command. Anything else is sent whole
                        // to executeSql, with code left at 0 and result holding the result object.
                        if (StringUtils.equalsIgnoreCase(cmdSegments[0], ".db")) {
                            // 列出数据库
                            handleDbCommand(cmdSegments, response);
                        } else if (StringUtils.equalsIgnoreCase(cmdSegments[0], ".open")) {
                            // 打开指定数据库
                            handleOpen(cmdSegments, response);
                        } else if (StringUtils.equalsIgnoreCase(cmdSegments[0], ".tables")) {
                            // 加载当前数据库的表信息
                            handleTables(cmdSegments, response);
                        } else {
                            // 原始的 sql 语句
                            response.result = DatabaseManager.getInstance().executeSql(dbCommand).toString();
                        }
                    }
                } else if (StringUtils.equalsIgnoreCase(params.mode, "insert")
                        || StringUtils.equalsIgnoreCase(params.mode, "delete")
                        || StringUtils.equalsIgnoreCase(params.mode, "update")
                        || StringUtils.equalsIgnoreCase(params.mode, "query")) {

                } else {
                    response.code = -1;
                    response.message = "unknown mode : " + params.mode;
                }
            } catch (Throwable e) {
                response.code = -1;
                response.message = e.getMessage();
            }
            // Reached after success and after any caught Throwable alike, so the busy flag is
            // cleared once the request finishes.
            running.set(false);
        } else {
            response.code = -1;
            response.message = "确保只有一条操作数据库的连接以保证数据库数据正确性";
        }

        resp.setEntity(HttpEntity.wrap(componentFactory, Defaults.toJson(response)));
        return resp;
    }

    @Override
    public String getName() {
        return "/api/database/operate";
    }

    /**
     * "-force" anywhere among the tokens rebuilds the file list before it is serialized into
     * result.
     */
    private void handleDbCommand(String[] commands, OperateResult result) {
        List<DatabaseInfo> databases;
        if (StringUtils.contains(commands, "-force")) {
            databases = DatabaseManager.getInstance().listDatabases(true);
        } else {
            databases = DatabaseManager.getInstance().listDatabases(false);
        }

        result.code = 0;
        result.message = "成功";
        result.result = Defaults.toJson(databases);
    }

    /**
     * 打开一个数据库
     */
    private void handleOpen(String[] commands, OperateResult result) {
        // Without a name the message shows the expected usage. openDatabase errors are caught here
        // and reported with their message, so they never reach handle's catch.
        if (commands.length < 2) {
            result.code = -1;
            result.message = String.format("%s %s", ".open", "[database name]");
        } else {
            try {
                DatabaseManager.getInstance().openDatabase(commands[1]);
                result.code = 0;
                result.message = "打开成功";
            } catch (Exception e) {
                result.code = -1;
                result.message = e.getMessage();
            }
        }
    }

    private void handleTables(String[] commands, OperateResult result) {
        // "-database" counts only after token 0. Followed by a name, it switches the open database
        // first; as the last token it is an error. Without the flag the currently open database is
        // used, and loadTables throws if none is open.
        int dbIndex = StringUtils.indexOf(commands, "-database");
        if (dbIndex > 0 && commands.length > dbIndex + 1) {
            String dbName = commands[dbIndex + 1];
            DatabaseManager.getInstance().openDatabase(dbName);
        } else if (dbIndex > 0) {
            result.code = -1;
            result.message = "Can not find param: -database";
            return;
        }

        DatabaseInfo dbInfo;
        if (StringUtils.contains(commands, "-force")) {
            dbInfo = DatabaseManager.getInstance().loadTables(true);
        } else {
            dbInfo = DatabaseManager.getInstance().loadTables(false);
        }

        result.code = 0;
        // Message is left unset; result carries the DatabaseInfo with its tables and columns.
        result.result = Defaults.toJson(dbInfo);
    }
}
