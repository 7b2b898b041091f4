/*
 * Lists every registered ground module with two views of its configuration: the one resolved
 * locally and the one parsed from the current online config. onCreate fills the modules list once
 * through FallGroundManager.getModuleNames and getModuleInfo, then passes that same list object to
 * ModuleAdapter. For each row, getView serializes both module objects to JSON and re-indents them
 * with formatJson. It then sets the three text views that ViewHolder2 caches for the row.
 */
package com.elveza.android.fallground;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.JsonUtil2;
import com.elveza.config.FallgroundConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能点：
 * 1、显示所有模块文件信息
 */
public class FallFroundPackageManagerActivity extends Activity {

    /**
     * Filled by loadModules; ModuleAdapter keeps a reference to this same list rather than a copy.
     */
    private List<FallGroundModuleInfo> modules = new ArrayList<>();
    private ListView listView;
    private ModuleAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fallgroundmanager);
        listView = (ListView) findViewById(R.id.listview);
        // Modules are loaded before the adapter is attached, so the list's first layout already
        // sees every entry.
        loadModules();
        adapter = new ModuleAdapter(modules);
        listView.setAdapter(adapter);
    }

    private void loadModules(){



        // Clearing first keeps repeated calls from duplicating rows.
        modules.clear();
        for(String moduleName : FallGroundManager.getModuleNames()){
            FallGroundModuleInfo module = FallGroundManager.getModuleInfo(moduleName);
            // Names whose info cannot be resolved are skipped, so the list can hold fewer rows
            // than there are registered names.
            if(module!=null){
                modules.add(module);
            }
        }
    }


    class ModuleAdapter extends BaseAdapter{

        private List<FallGroundModuleInfo> modules;

        public ModuleAdapter(List<FallGroundModuleInfo> modules){
            this.modules = modules;
        }

        @Override
        public int getCount() {
            return modules.size();
        }

        @Override
        public Object getItem(int position) {
            return modules.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder;

            // A new row layout is inflated only when no recycled view is offered; its holder is
            // kept in the view tag so later reuse skips the findViewById lookups.
            if(convertView==null){
                convertView = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.item_fallgroundmanager,null);
                viewHolder = new ViewHolder2(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder2) convertView.getTag();
            }
            //设置显示
            FallGroundModuleInfo module = modules.get(position);
            viewHolder.nameView.setText("key:"+module.getName());

            // The local column shows the module as getModuleInfo resolved it, which may have come
            // from memory, the persistent cache or either config.
            String localConfigJson = JsonUtil2.toJson(module);
            viewHolder.localView.setText("本地配置：\n"+this.formatJson(localConfigJson));

            // The online column re-parses the current config string on every bind; a null result
            // means that config has no entry for this key.
            FallGroundModuleInfo configModule = FallGroundManager.parseModuleInfo("config manager",module.getName(),FallgroundConfig.fallgroundConfig.get());
            if(configModule !=null) {
                String configModuleJson = JsonUtil2.toJson(configModule);
                viewHolder.configView.setText("在线配置\n" + this.formatJson(configModuleJson));
            }else{
                viewHolder.configView.setText("在线配置\n null");
            }

            return convertView;
        }
        /**
         * Adds a newline after each opening bracket and comma and before each closing bracket,
         * tracking depth in level and indenting one tab per level; for example {"a":[1,2]} becomes
         * {, tab "a":[, two tabs 1,, two tabs 2, tab ], } on six lines.
         */
        public String formatJson(String jsonStr) {
            int level = 0;
            StringBuffer jsonForMatStr = new StringBuffer();
            for(int i=0;i<jsonStr.length();i++){
                char c = jsonStr.charAt(i);
                // Indentation is added only when a new line actually starts; the level>0 test also
                // keeps charAt from reading index -1 on the first character, since level only
                // turns positive after something has been appended.
                if(level>0 && '\n' == jsonForMatStr.charAt(jsonForMatStr.length()-1)){
                    jsonForMatStr.append(indent(level));
                }
                switch (c) {
                    case '{':
                    case '[':
                        jsonForMatStr.append(c+"\n");
                        level++;
                        break;
                    case ',':
                        jsonForMatStr.append(c+"\n");
                        break;
                    case '}':
                    case ']':
                        jsonForMatStr.append("\n");
                        // Depth drops before the closing bracket is indented, so the bracket lines
                        // up with the line that opened it.
                        level--;
                        jsonForMatStr.append(indent(level));
                        jsonForMatStr.append(c);
                        break;
                    default:
                        jsonForMatStr.append(c);
                        break;
                }
            }
            return jsonForMatStr.toString();
        }
        /**
         * Builds one tab per level; zero or a negative number gives an empty string.
         */
        private  String indent(int number) {
            StringBuffer result = new StringBuffer();
            for(int i=0;i<number;i++){
                result.append("\t");
            }
            return result.toString();
        }

        /**
         * Holds the three text views of one inflated row so each lookup happens once per row
         * layout.
         */
        class ViewHolder2
        {
            TextView nameView;
            TextView localView;
            TextView configView;
            public ViewHolder2(View view){
                nameView = (TextView) view.findViewById(R.id.tv_name);
                localView = (TextView) view.findViewById(R.id.tv_local);
                configView = (TextView) view.findViewById(R.id.tv_config);
            }
        }

    }
}
