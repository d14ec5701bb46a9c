/*
 * Lets a user view and switch the server endpoints the app talks to. onCreate builds one shared
 * list of entries in this order: fixed network configs read from the Ioc config, network configs
 * saved earlier to a JSON file on external storage, then one entry each for the file, push
 * service, push connection and upgrade servers taken from PropertiesConfig. Tapping a network
 * entry makes it the active service host, tapping any other entry opens an edit dialog, and
 * long-pressing a saved network entry deletes it. Added and deleted network entries change an
 * in-memory JSONArray, which is written back to the file only in onDestroy.
 */
package com.android.pc.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.internet.HttpRequest;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.util.Handler_SharedPreferences;
import com.android.pc.util.PropertiesConfig;
import com.android.pc.utilsplus.JsonUtils;
import com.wellebex.core.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseServiceConfigActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Each type string does two jobs: it is the header shown above a group in the list, and it is
     * the value stored under "type" in every entry and in the saved file. Entries are matched
     * against these strings with equals, so changing TYPE_NETCONFIG would stop earlier saved
     * entries from being treated as network configs.
     */
    public static final String TYPE_NETCONFIG = "netconfig(网络配置)";
    public static final String TYPE_VERSION = "version(版本号)";
    public static final String TYPE_PUSH_MINA = "push(推送连接地址)";
    public static final String TYPE_PUSH_SERVICE = "push_service(推送服务地址)";
    public static final String TYPE_UPGRADE = "upgrade(升级服务地址)";
    public static final String TYPE_FILE = "file(文件服务地址)";


    /**
     * Set in onCreate and cleared in onDestroy, so it reads true only between those two calls.
     */
    public static boolean isStart = false;

    private TextView currentIpTv, currentPortTv, currentPathTv, caneclTv, addTv, addConfirmTv;
    private EditText ipDescEditView, portDescEditView, pathDescEditView, sslDescEditView;

    private ListView defaultConfigLv;
    private MyAdapter adapter;
    /*
     * 上次配置保存的位置
     */
    private static final String file_name = "bababus-netconfig";
    private static final String file_version = "v1";

    /**
     * Null when the file neither existed nor could be created; in that case nothing is loaded and
     * saveNetConfig writes nothing.
     */
    private File mFile;
    /**
     * Holds the saved network entries in the same order they appear in list, starting right after
     * the fixed entries. Deletion computes its index in this array from the list position, so the
     * two must stay in step.
     */
    private JSONArray mArray;


    /**
     * Shared with the adapter by reference, so changes made here appear once notifyDataSetChanged
     * is called.
     */
    private List<Map<String, String>> list;

    /*
     * 网络配置的条数
     */
    private int netConfigNumber;


    /**
     * Position of the last entry that cannot be deleted. Example: if config keys ending in _1 and
     * _2 exist, the loop in initData stops when it tries 3. This value is then 3, and positions 0
     * to 3 (the two base entries plus the two numbered ones) are protected.
     */
    private int canDeleteIndex;

    private LinearLayout addDescLayout;

    /**
     * The views must exist before initData fills the adapter, and initEvent runs last to attach
     * the click handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isStart = true;
        setContentView(R.layout.activity_base_service_config);
        initViewNew();
        initData();
        initEvent();
    }

    private void initViewNew() {
        caneclTv = (TextView) findViewById(R.id.base_config_back_tv);
        addTv = (TextView) findViewById(R.id.base_config_add_new_config_tv);
        currentIpTv = (TextView) findViewById(R.id.base_config_current_ip_tv);
        currentPortTv = (TextView) findViewById(R.id.base_config_current_port_tv);
        currentPathTv = (TextView) findViewById(R.id.base_config_current_path_tv);
        defaultConfigLv = (ListView) findViewById(R.id.base_config_lv);

        sslDescEditView = (EditText) findViewById(R.id.base_config_ssl_et);
        ipDescEditView = (EditText) findViewById(R.id.base_config_ip_et);
        portDescEditView = (EditText) findViewById(R.id.base_config_port_et);
        pathDescEditView = (EditText) findViewById(R.id.base_config_path_et);
        addConfirmTv = (TextView) findViewById(R.id.base_config_add_confirm_tv);
        addDescLayout = (LinearLayout) findViewById(R.id.base_config_add_new_config_ll);
        // The adapter starts with an empty list, so the ListView can be given its adapter before
        // any data is loaded.
        adapter = new MyAdapter(this);

        defaultConfigLv.setAdapter(adapter);
        defaultConfigLv.setOnItemClickListener(this);
        defaultConfigLv.setOnItemLongClickListener(this);
    }

    /**
     * Builds list in a fixed order that the deletion index math and the grouped headers both rely
     * on: fixed network entries, saved network entries, then the four other services.
     */
    private void initData() {
        list = new ArrayList<>();

        // 请求服务器ip ,端口,路径显示在最上面
        InternetConfig config = InternetConfig.defaultConfig();
        String defaultIp = config.getServiceIp();
        String defaultPort = config.getServicePort() + "";
        String defaultPath = config.getServicePath();

        currentIpTv.setText(defaultIp);
        currentPortTv.setText(defaultPort);
        currentPathTv.setText(defaultPath);

        // The first entry is the release config. Every entry, whatever its source, carries the
        // same five keys: ssl, ip, port, path and type.
        String ssl = Ioc.getIoc().getConfigValue("http_type");
        String ip = Ioc.getIoc().getConfigValue("server_ip");
        String port = Ioc.getIoc().getConfigValue("server_port");
        String path = Ioc.getIoc().getConfigValue("server_path");

        Map<String, String> netconfigMap = new HashMap<>();
        netconfigMap.put("ssl", ssl);
        netconfigMap.put("ip", ip);
        netconfigMap.put("port", port);
        netconfigMap.put("path", path);
        netconfigMap.put("type", TYPE_NETCONFIG);

        list.add(netconfigMap);

        //默认网络连接 debug
        ssl = Ioc.getIoc().getConfigValue("http_type_debug");
        ip = Ioc.getIoc().getConfigValue("server_ip_debug");
        port = Ioc.getIoc().getConfigValue("server_port_debug");
        // The debug entry takes its path from the same server_path key as the release entry.
        path = Ioc.getIoc().getConfigValue("server_path");


        Map<String, String> netconfigMap2 = new HashMap<>();
        netconfigMap2.put("ssl", ssl);
        netconfigMap2.put("ip", ip);
        netconfigMap2.put("port", port);
        netconfigMap2.put("path", path);
        netconfigMap2.put("type", TYPE_NETCONFIG);

        list.add(netconfigMap2);

        // The loop probes numbered keys from 1 upward and stops at the first number with no
        // http_type_debug value, even if higher numbers exist.
        canDeleteIndex = 0;

        while (true) {
            canDeleteIndex++;
            ssl = Ioc.getIoc().getConfigValue("http_type_debug_" + canDeleteIndex);
            ip = Ioc.getIoc().getConfigValue("server_ip_debug_" + canDeleteIndex);
            port = Ioc.getIoc().getConfigValue("server_port_debug_" + canDeleteIndex);
            path = Ioc.getIoc().getConfigValue("server_path_debug_" + canDeleteIndex);
            // Only ssl is tested, so the ip, port and path of an accepted entry may still be null.
            if (ssl != null) {
                Map<String, String> netconfigMap3 = new HashMap<>();
                netconfigMap3.put("ssl", ssl);
                netconfigMap3.put("ip", ip);
                netconfigMap3.put("port", port);
                netconfigMap3.put("path", path);
                netconfigMap3.put("type", TYPE_NETCONFIG);

                list.add(netconfigMap3);
            } else {
                break;
            }
        }

        // Saved entries come after every fixed entry, so their list positions start at
        // canDeleteIndex + 1.
        loadDataFromFile();

        // Marks the end of the network block. New network entries are inserted at this position so
        // they stay grouped ahead of the other service types.
        netConfigNumber = list.size();

        loadOtherData();

        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * @Description: 如果有保存上次使用过的IP，则加载在list中
     */
    private void loadDataFromFile() {
        // The file sits at the root of external storage. If it is absent, an empty file is created
        // so that later saves have a target.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                file_name + file_version + ".txt");
        if (file.exists()) {
            mFile = file;
        } else {
            try {
                // If creation returns false or throws, mFile stays null for the whole session.
                if (file.createNewFile()) {
                    mFile = file;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mFile != null) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(mFile));
                // Only the first line is read, because saveNetConfig writes the whole array as a
                // single line.
                String s = br.readLine();
                br.close();
                if (!TextUtils.isEmpty(s)) {
                    // A parse failure leaves mArray null. A failure on a later element keeps the
                    // entries that were already added before it.
                    mArray = new JSONArray(s);
                    for (int i = 0; i < mArray.length(); i++) {
                        JSONObject object = mArray.getJSONObject(i);


                        Map<String, String> map = new HashMap<>();

                        map.put("ssl", JsonUtils.getStr(object, "ssl"));
                        map.put("ip", JsonUtils.getStr(object, "ip"));
                        map.put("port", JsonUtils.getStr(object, "port"));
                        map.put("path", JsonUtils.getStr(object, "path"));
                        map.put("type", JsonUtils.getStr(object, "type"));

                        list.add(map);

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each of the four services gets exactly one entry. The file server is given an empty path and
     * the push connection an empty ssl, so those fields show blank in the list.
     */
    private void loadOtherData() {
        PropertiesConfig instance = PropertiesConfig.getInstance();
        list.add(getDataMap(instance.getResHttpType(), instance.getResServerIp(), instance.getResServerPort(), "", TYPE_FILE));
        list.add(getDataMap(instance.getPushHttpType(), instance.getPushIp(), instance.getPushPort(), instance.getPushPath(), TYPE_PUSH_SERVICE));
        list.add(getDataMap("", instance.getPushClientIp(), instance.getPushClientPort() + "", instance.getPushPath(), TYPE_PUSH_MINA));
        list.add(getDataMap(instance.getUpgradeHttpType(), instance.getUpgradeIp(), instance.getUpgradePort(), instance.getUpgradePath(), TYPE_UPGRADE));
    }

    private Map<String, String> getDataMap(String ssl, String ip, String port, String path, String type) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("ssl", ssl);
        dataMap.put("ip", ip);
        dataMap.put("port", port);
        dataMap.put("path", path);
        dataMap.put("type", type);
        return dataMap;
    }


    private void initEvent() {
        caneclTv.setOnClickListener(this);
        addTv.setOnClickListener(this);
        defaultConfigLv.setOnItemClickListener(this);
        defaultConfigLv.setOnItemLongClickListener(this);
        addConfirmTv.setOnClickListener(this);
    }

    /**
     * addTv toggles the entry form; when the form opens, it is prefilled from the currently saved
     * service config.
     */
    @Override
    public void onClick(View v) {
        if (v == caneclTv) {
            finish();
        } else if (v == addTv) {
            if (addDescLayout.isShown()) {
                addDescLayout.setVisibility(View.GONE);
                addTv.setText("新增");
            } else {
                addDescLayout.setVisibility(View.VISIBLE);
                PropertiesConfig instance = PropertiesConfig.getInstance();
                HashMap<String, String> serviceConfig = instance.getServiceConfig();
                sslDescEditView.setText(serviceConfig.get("ssl"));
                ipDescEditView.setText(serviceConfig.get("ip"));
                portDescEditView.setText(serviceConfig.get("port"));
                pathDescEditView.setText(serviceConfig.get("path"));
                addTv.setText("关闭新增");
            }
        } else if (v == addConfirmTv) {
            // Confirming applies the typed values at once, whether or not they are already listed.
            // It only records them as a new entry when they are not.
            currentIpTv.setText(ipDescEditView.getText().toString());
            currentPortTv.setText(portDescEditView.getText().toString());
            currentPathTv.setText(pathDescEditView.getText().toString());
            PropertiesConfig instance = PropertiesConfig.getInstance();

            instance.saveServiceConfig(sslDescEditView.getText().toString(), ipDescEditView.getText().toString(),
                    portDescEditView.getText().toString(), pathDescEditView.getText().toString());
            HttpRequest.notifyServerHostChanged();

            // The duplicate check compares only ip, port and path, so a copy that differs only in
            // ssl is not added.
            if (!isAlreadyExist(ipDescEditView.getText().toString(), portDescEditView.getText().toString(), pathDescEditView.getText().toString())) {
                // 再次新存储在List中，主要是为了更新item数据
                Map<String, String> map = new HashMap<>();
                map.put("ssl", sslDescEditView.getText().toString());
                map.put("ip", ipDescEditView.getText().toString());
                map.put("port", portDescEditView.getText().toString());
                map.put("path", pathDescEditView.getText().toString());
                map.put("type", TYPE_NETCONFIG);
                // Inserting at netConfigNumber and then incrementing it keeps network entries
                // contiguous. Example: with 5 network entries, the new map goes to position 5 and
                // the file server entry moves to 6.
                list.add(netConfigNumber++, map);
                adapter.setData(list);
                adapter.notifyDataSetChanged();
                // 存储到配置文件
                addToFile(map);
            }
            // The form closes after every confirm, whether or not an entry was added.
            addDescLayout.setVisibility(View.GONE);
            addTv.setText("新增");
        }
    }

    /**
     * Scans every entry, including the other-service ones, and compares ip, port and path with
     * equals. Neither ssl nor type is compared.
     */
    private boolean isAlreadyExist(String ip, String port, String path) {
        boolean result = false;
        for (Map<String, String> stringStringMap : list) {
            if (stringStringMap.get("ip").equals(ip) && stringStringMap.get("port").equals(port)
                    && stringStringMap.get("path").equals(path)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Appends to mArray only; the file on disk changes only in saveNetConfig. An element that
     * fails to read is skipped in the scan rather than ending it.
     */
    private void addToFile(Map<String, String> map) {
        if (mArray == null) {
            mArray = new JSONArray();
        }

        boolean isExist = false;
        for (int i = 0; i < mArray.length(); i++) {

            try {
                JSONObject object = mArray.getJSONObject(i);
                // Duplicates in the saved array are decided by ip, port and path, the same as in
                // isAlreadyExist, so the array stays in step with the list.
                if (map.get("ip").equals(object.getString("ip")) && map.get("port").equals(object.getString("port"))
                        && map.get("path").equals(object.optString("path"))) {
                    isExist = true;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!isExist) {
            // If a put fails, the object is still appended, holding whatever keys were set before
            // the failure.
            JSONObject object = new JSONObject();
            try {
                object.put("ssl", map.get("ssl"));
                object.put("ip", map.get("ip"));
                object.put("port", map.get("port"));
                object.put("path", map.get("path"));
                object.put("type", map.get("type"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mArray.put(object);
        }
    }


    /**
     * Builds a vertical layout holding two full-width, empty text views, each with 16sp text and
     * 20 pixels of left padding.
     */
    public LinearLayout getListItem() {
        LinearLayout.LayoutParams lpmMW = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView ipTv = new TextView(this);
        ipTv.setLayoutParams(lpmMW);
        ipTv.setPadding(20, 5, 0, 5);
        ipTv.setTextSize(16);


        TextView portTv = new TextView(this);
        portTv.setLayoutParams(lpmMW);
        portTv.setPadding(20, 5, 0, 5);
        portTv.setTextSize(16);

        ll.addView(ipTv);
        ll.addView(portTv);
        return ll;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Declared final so the dialog listener can update this same map, which is also the object
        // the adapter displays.
        final Map<String, String> config = list.get(position);
        if (config.get("type").equals(TYPE_NETCONFIG)) {
            PropertiesConfig instance = PropertiesConfig.getInstance();
            instance.saveServiceConfig(config.get("ssl"), config.get("ip"), config.get("port"), config.get("path"));
            currentIpTv.setText(config.get("ip"));
            currentPortTv.setText(config.get("port"));
            currentPathTv.setText(config.get("path"));
            //移除缓存时间
            Handler_SharedPreferences.removeSharedPreferences("Cache", "userData");
            Handler_SharedPreferences.removeSharedPreferences("Cache", "sigininDate");
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("配置成功")
                    .setPositiveButton("确定", null)
                    .show();
            // Called after the dialog is shown, so other request code learns of the new host.
            HttpRequest.notifyServerHostChanged();
        } else {

            // Other service entries are edited in a dialog. A change is saved through the matching
            // PropertiesConfig call and written back into the list entry, but not into the saved
            // file.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View inflate = View.inflate(this, R.layout.dialog_update_config, null);
            final EditText sslEt = (EditText) inflate.findViewById(R.id.dialog_config_ssl_et);
            final EditText ipEt = (EditText) inflate.findViewById(R.id.dialog_config_ip_et);
            final EditText portEt = (EditText) inflate.findViewById(R.id.dialog_config_port_et);
            final EditText pathEt = (EditText) inflate.findViewById(R.id.dialog_config_path_et);

            sslEt.setText(config.get("ssl"));
            ipEt.setText(config.get("ip"));
            portEt.setText(config.get("port"));
            pathEt.setText(config.get("path"));


            builder.setView(inflate);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String ssl = sslEt.getText().toString();
                    String ip = ipEt.getText().toString();
                    String port = portEt.getText().toString();
                    String path = pathEt.getText().toString();

                    PropertiesConfig instance = PropertiesConfig.getInstance();
                    // The file server and push connection saves take no path, yet the edited path
                    // still goes into the list entry and shows in the list.
                    if (config.get("type").equals(TYPE_FILE)) {
                        instance.saveResourceConfig(ssl, ip, port);
                    } else if (config.get("type").equals(TYPE_PUSH_SERVICE)) {
                        instance.savePushConfig(ssl, ip, port, path);
                    } else if (config.get("type").equals(TYPE_PUSH_MINA)) {
                        instance.savePushMinaConfig(ssl, ip, port);
                    } else if (config.get("type").equals(TYPE_UPGRADE)) {
                        instance.saveUpgradeConfig(ssl, ip, port, path);
                    }

                    config.put("ssl", ssl);
                    config.put("ip", ip);
                    config.put("port", port);
                    config.put("path", path);

                    adapter.notifyDataSetChanged();
                }
            });
            builder.setNegativeButton("取消", null);
            builder.show();
        }
    }

    /**
     * Returning true marks every long press as handled, including refused ones.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Covers both base entries and all numbered config entries, whatever their type.
        if (position <= canDeleteIndex) {
            Toast.makeText(this, "此部分不能删除", Toast.LENGTH_SHORT).show();
        } else {
            // Past the protected range, only network entries can be deleted; these are the ones
            // loaded from the file or added here.
            if (list.get(position).get("type").equals(TYPE_NETCONFIG)) {
                new AlertDialog.Builder(this)
                        .setTitle("是否删除" + list.get(position).get("ip") + "?")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                list.remove(position);
                                // Decremented so that later additions still land at the end of the
                                // network block.
                                netConfigNumber--;
                                adapter.notifyDataSetChanged();
                                // The index into mArray is the position minus the protected
                                // entries. Example: with canDeleteIndex 3, position 5 gives index
                                // 1, the second saved entry.
                                if (mArray != null && mArray.length() > 0) {
                                    // JSONArray.remove exists only from API 19 (KITKAT), so older
                                    // versions rebuild the array without that element.
                                    if (Build.VERSION.SDK_INT >=
                                            Build.VERSION_CODES.KITKAT) {
                                        mArray.remove(position - canDeleteIndex - 1);
                                    } else {
                                        removeArrayItem(position - canDeleteIndex - 1);
                                    }
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            } else {
                Toast.makeText(this, "此部分不能删除", Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    /**
     * Copies every element except the one at index into a new array, then replaces mArray with it.
     * An index outside the range copies everything, and an element that fails to read is dropped.
     */
    private void removeArrayItem(int index) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < mArray.length(); i++) {
            if (i != index) {
                try {
                    array.put(mArray.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        mArray = array;
    }



    /**
     * The saved list is written only here, so entries added or removed are lost if the process
     * ends without onDestroy running.
     */
    @Override
    protected void onDestroy() {
        isStart = false;
        saveNetConfig();
        super.onDestroy();
    }

    /**
     * @Description: 写入文件
     */
    private void saveNetConfig() {
        // Without a file there is nowhere to write, so the in-memory changes are discarded.
        if (mFile == null) {
            return;
        }
        try {
            // FileWriter truncates the file. When mArray is null the file is left empty, and the
            // next load then adds no saved entries.
            BufferedWriter bw = new BufferedWriter(new FileWriter(mFile));
            if (mArray != null) {
                bw.write(mArray.toString());
            }
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws each entry as a type header followed by ip, port and path. The header appears only on
     * the first entry of a run with the same type, so the list reads as one group per type as long
     * as entries of each type stay together.
     */
    private class MyAdapter extends BaseAdapter {
        private Context mContext;
        private List<Map<String, String>> mList;

        public MyAdapter(Context context) {
            this.mContext = context;
            mList = new ArrayList<>();
        }

        /**
         * Keeps the given list by reference, so later edits to the activity's list show on the
         * next refresh.
         */
        public void setData(List<Map<String, String>> list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Map<String, String> getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, because entries have no stable key of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Map<String, String> dataMap = getItem(position);
            Holder holder = null;
            // A recycled row reuses its Holder, which saves a findViewById lookup for each of the
            // four fields.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.list_item_base_service_config, null);
                holder = new Holder();
                holder.title = (TextView) convertView.findViewById(R.id.list_item_base_service_config_type_tv);
                holder.ip = (TextView) convertView.findViewById(R.id.list_item_base_service_config_ip_tv);
                holder.port = (TextView) convertView.findViewById(R.id.list_item_base_service_config_port_tv);
                holder.path = (TextView) convertView.findViewById(R.id.list_item_base_service_config_path_tv);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.ip.setText(dataMap.get("ip"));
            holder.port.setText(dataMap.get("port"));
            // Example: with network entries at positions 0 to 4 and the file server at 5, the
            // header shows on 0 and 5 only.
            if (position == 0 || !dataMap.get("type").equals(getItem(position - 1).get("type"))) {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(dataMap.get("type"));
            } else {
                holder.title.setVisibility(View.GONE);
            }
            holder.path.setText(dataMap.get("path"));
            return convertView;
        }

        class Holder {
            TextView title;
            TextView ip;
            TextView port;
            TextView path;
        }
    }
}
