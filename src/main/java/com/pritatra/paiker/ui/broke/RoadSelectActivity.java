/*
 * Lets the user pick a road from a list read from a per-place XML file in external storage,
 * downloading that file first when it is not cached. onCreate registers with EventBus and calls
 * checkRoadInfo. That method either parses the cached file straight away, or downloads it to a
 * ".tmp" path, renames it and then parses it. initXML fills roadMap from Row elements, hands the
 * road names to the list adapter, and wires the search view and search button to filter them into
 * `now`. When an EventMine with code "roadName" names a known road, the activity posts
 * "manageOffice" with "road#group" and finishes. The registration made in onCreate is removed in
 * onDestroy.
 */
package com.pritatra.paiker.ui.broke;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.data.entity.RowEntity;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.mine.adapter.EventMine;
import com.pritatra.paiker.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RoadSelectActivity extends BaseActivity {

    /**
     * Cache directory for the XML files. Each file is named by the current place's key, so every
     * place has its own cached file.
     */
    private String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jtpk/roadinfo/";
    /**
     * Maps road name to group and is filled by initXML. If a road name appears in several Rows,
     * the last Row's group wins.
     */
    private HashMap<String, String> roadMap;
    private PaikeLoadingDialog downLoadDialog;

    /**
     * `road` holds every road name, and `now` holds the filtered subset shown after a search.
     */
    private List<String> road;
    private List<String> now;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_select);
        EventBus.getDefault().register(this);
        checkRoadInfo();
    }


    @Override
    protected void onResume() {
        super.onResume();
        int storagePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int storageWritePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (storagePermissionCheck != PackageManager.PERMISSION_GRANTED || storageWritePermissionCheck != PackageManager.PERMISSION_GRANTED){
            // Asks for both storage permissions whenever either one is missing. Request code 124
            // is the value onRequestPermissionsResult checks for.
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 124);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 124){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

            }
        }
    }

    private void checkRoadInfo(){
        // The dialog is created hidden; it is only shown once onLoading reports download progress.
        downLoadDialog = new PaikeLoadingDialog(this);
        downLoadDialog.dismiss();
        File f = new File(rootPath + DataManager.getInstance().getPlaceInfo().getKey());
        // A complete cached file is named exactly by the key, and only that file is parsed
        // directly.
        if (f.exists()) {
            initXML(rootPath + DataManager.getInstance().getPlaceInfo().getKey());
        } else {
            String tmpPath = rootPath + DataManager.getInstance().getPlaceInfo().getKey() + ".tmp";
            String savePath = rootPath + DataManager.getInstance().getPlaceInfo().getKey();
            // A leftover ".tmp" from an interrupted download is removed so the new download starts
            // from an empty file.
            File fileTmp = new File(tmpPath);
            if (fileTmp.exists()) {
                fileTmp.delete();
            }
            File fileSave = new File(savePath);
            if (fileSave.exists()) {
                fileSave.delete();
            }
            HttpUtils httpUtils = new HttpUtils();
            // The query string carries xml_key, token and uid, all taken from DataManager.
            String rootMsg = ApiConstants.URL_XML_DOWNLOAD + "?xml_key=" + DataManager.getInstance().getPlaceInfo().getKey() + "&token=" + DataManager.getInstance().getPlaceInfo().getToken() + "&uid=" + DataManager.getInstance().getUserInfo().getUserid();
            // Downloading to the ".tmp" path means an interrupted transfer never leaves a file at
            // the final path, which is the only path the exists check above treats as ready.
            httpUtils.download(rootMsg, tmpPath, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    downLoadDialog.dismiss();
                    String path = responseInfo.result.getAbsolutePath();
                    File fProk = responseInfo.result;
                    // Removes every ".tmp" in the path, turning ".../roadinfo/K.tmp" into
                    // ".../roadinfo/K", the same path initXML then reads.
                    String sppath = path.replace(".tmp", "");
                    File newFile = new File(sppath);
                    fProk.renameTo(newFile);
                    initXML(rootPath + DataManager.getInstance().getPlaceInfo().getKey());
                }


                @Override
                public void onFailure(HttpException e, String s) {
                    // On failure the dialog is only dismissed; initXML is not called, so no list
                    // is built.
                    downLoadDialog.dismiss();
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    downLoadDialog.show();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void initXML(String Path) {
        try {
            XmlPullParserFactory factory =
                    XmlPullParserFactory.newInstance();
            // 创建一个新的 XmlParser 解析器
            XmlPullParser parser = factory.newPullParser();
            // An empty path returns before any stream is opened.
            if (Path.equals("")) {
                return;
            }
            File f = new File(Path);
            InputStream inStream = new FileInputStream(f);


            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();

            // Holds the Row being read. It is created at the Row start tag, filled by the road and
            // group tags, and stored and cleared at the Row end tag.
            RowEntity row=null;
            // 开始循环解析
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = null;
                try {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            // The map is recreated at document start, so each parse replaces
                            // anything from an earlier one.
                            roadMap=new HashMap<>() ;
                            break;
                        case XmlPullParser.START_TAG:
                            name = parser.getName();
                            if ("Row".equals(name)) {
                                row=new RowEntity();
                            } else if ("Number".equals(name)) {
                            }
                            else if ("road".equals(name)){
                                // nextText reads the element's text and leaves the parser on that
                                // element's end tag, which the next() call below then moves past.
                                row.setRoad(parser.nextText());
                            }else if ("group".equals(name)){
                                row.setGroup(parser.nextText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            name = parser.getName();
                            if ("Row".equals(name)) {
                                // Example: a Row containing road "Elm" and group "G2" adds "Elm"
                                // -> "G2" here.
                                roadMap.put(row.getRoad(),row.getGroup());
                                row=null;
                            }
                            break;

                    }
                    eventType = parser.next();
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                } catch (Exception ex){
                    // Deleting the file makes the next visit download it again, because
                    // checkRoadInfo only parses a file that exists.
                    File f1=new File(rootPath+DataManager.getInstance().getPlaceInfo().getKey());
                    f1.delete();
                    ToastUtil.showToast(this,"路段信息错误，请检查网络状态后重试");
                    finish();
                    break;
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex){
            File f1=new File(rootPath+DataManager.getInstance().getPlaceInfo().getKey());
            f1.delete();
            ToastUtil.showToast(this,"路段信息错误，请检查网络状态后重试");
            finish();
        }

        // The road list follows HashMap key order, not the order of Rows in the file.
        Set<String> keys = roadMap.keySet();
        String roadList[];
        roadList=new String[keys.size()];
        keys.toArray(roadList);

       road=new ArrayList<String>();
       now=new ArrayList<String>();

        // Arrays.asList returns a fixed-size list backed by roadList. The filters below only read
        // from it.
        road= Arrays.asList(roadList);
        final RoadSelectAdapter aa=new RoadSelectAdapter(RoadSelectActivity.this,road);

        ListView rv_road_info =(ListView) findViewById(R.id.rv_road_info);


        final SearchView et_search_road= (SearchView)findViewById(R.id.et_search_road);
        rv_road_info.setAdapter(aa);

        et_search_road.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Rebuilds `now` from scratch by substring match. For example, roads "Main St" and
                // "Elm" with query "St" leave only "Main St". An empty query matches every road,
                // because contains("") is true.
                if(now.size()>0){
                    now.clear();
                }
                for(int i=0;i<road.size();i++){
                    if(road.get(i).contains(query)){
                        now.add(road.get(i));
                    }
                }
                aa.setData(now);
                aa.notifyDataSetChanged();


                // Returning false lets SearchView also run its default submit handling.
                // onQueryTextChange returns true, meaning it handled the change itself.
                return false;


            }

            @Override
            public boolean onQueryTextChange(String str) {
                if(now.size()>0){
                    now.clear();
                }
                for(int i=0;i<road.size();i++){
                    if(road.get(i).contains(str)){
                        now.add(road.get(i));
                    }
                }
                aa.setData(now);
                aa.notifyDataSetChanged();


                return true;
            }
        });

        TextView tv_search=(TextView)findViewById(R.id.tv_search);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(now.size()>0){
                    now.clear();
                }
                for(int i=0;i<road.size();i++){
                    // Filters by whatever query text is currently in the search view, using the
                    // same matching as the listeners above.
                    if(road.get(i).contains(et_search_road.getQuery().toString())){
                        now.add(road.get(i));
                    }
                }
                aa.setData(now);
                aa.notifyDataSetChanged();
            }
        });





    }


    @Subscribe
    public void onEvent(EventMine eventMine){
        // Only events with code "roadName" are handled. Their data is compared with each road
        // name; since map keys are unique, at most one road matches.
        if(eventMine.getCode().equals("roadName")){
            for (String j : roadMap.keySet()) {
                if (j.equals(eventMine.getData())) {
                    // Sends road and group joined by '#', for example "Elm#G2", then closes the
                    // screen.
                    EventBus.getDefault().post(new EventMine("manageOffice",j+"#"+roadMap.get(j)));
                   finish();
                }
            }
        }
    }
}
