/*
 * Publishes a report made of photos or one video, with a text description and a location. The
 * media list arrives in the launching intent and is shown in a grid. The user can edit it through
 * a preview screen or delete single items. A Baidu location client fills the address while it is
 * empty, and a map screen can replace the address or hide it. Pressing upload runs UploadFileTask,
 * which gets a token for each file not yet uploaded and sends the file to Qiniu; completion
 * handlers record keys and hashes and call doSubmit when the shared counter reaches the file
 * count. finish always hands the current list and a close flag back to the caller.
 */
package com.pritatra.paiker.ui.broke;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.FileApi;
import com.pritatra.paiker.api.PublishApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.QNResponse;
import com.pritatra.paiker.data.entity.account.UserIdInfo;
import com.pritatra.paiker.data.entity.broke.BrokeObj;
import com.pritatra.paiker.data.entity.broke.FactLocObj;
import com.pritatra.paiker.data.entity.broke.FactTypeObj;
import com.pritatra.paiker.data.entity.broke.UploadKeyQN;
import com.pritatra.paiker.data.entity.broke.UploadKeyQNResponse;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.global.AsyncTask;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.global.HostConfig;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.broke.adapter.BrokeAdapter;
import com.pritatra.paiker.ui.broke.adapter.OnCustomListener;
import com.pritatra.paiker.utils.Constant;
import com.pritatra.paiker.utils.DialogUtil;
import com.pritatra.paiker.utils.PhotoUtil;
import com.pritatra.paiker.utils.ToastUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_publish_fact)
public class PublishFactActivity extends BaseActivity {
    /**
     * Request code for CameraPicPreviewActivity; its OK result replaces the whole media list.
     */
    private static final int REQ_CODE_PREVIEW_PIC = 100;
    /**
     * Request code for FactLocationActivity; its OK result carries a FactLocObj under "data" and a
     * numeric string under "isShowAddr".
     */
    private static final int REQ_CODE_MAP = 101;

    @ViewInject(R.id.GridView_Publish)
    private GridView mGridView;
    @ViewInject(R.id.EditText_Content)
    private EditText mEtContent;
    @ViewInject(R.id.TextView_Addr)
    private TextView mTvAddr;
    /**
     * Only isChecked is read; doSubmit sends 1 for anonymous when it is checked and 0 otherwise.
     */
    @ViewInject(R.id.CheckBox_Anonymity)
    private Checkable mCkbAnonymity;

    /**
     * Built once in onCreate and used by every upload started in UploadFileTask.
     */
    private UploadManager uploadManager;
    /**
     * Progress dialog that the upload progress handlers show and update; it is dismissed when the
     * last file's completion handler runs.
     */
    private PaikeLoadingDialog downLoadDialog;
    /**
     * Items being published. The adapter wraps this same list, so in-place changes appear after
     * notifyDataSetChanged, and finish returns it to the caller.
     */
    private ArrayList<BrokeObj> mDataList;
    private List<FactTypeObj> mTypeList;
    private BrokeAdapter mAdapter;
    private BaseRequest mBaseRequest;
    /**
     * Report type id sent by doSubmit; initViews overwrites this default based on the user type.
     */
    private String mTypeId = "5";
	/**
	 * A null user type from the account info is mapped to "0" before it is compared.
	 */
	private String userType = "0";  //default user type == "0" , no vip.
    /**
     * True for photos and false for a video. It is taken from the first incoming item and decides
     * the grid tap behaviour, which files are uploaded and the type value (1 or 2) sent in
     * doSubmit.
     */
    private boolean mIsPhoto = true;
    /**
     * Set only after a successful submit; finish sends it as intent flags 1 or 0.
     */
    private boolean mNeedClose = false;
    private LocationClient mLocationClient;
    private BDLocationListener mBDListener = new MyLocationListener();
    /**
     * Latest location, set either by the Baidu callback or by the map screen; doSubmit reads the
     * longitude, latitude and address from it.
     */
    private FactLocObj mFactLocObj;
    /**
     * The map result resets this to 1 and then replaces it with the map screen's value; cancelling
     * the map sets it back to 1.
     */
    private int isShowAddr = 1;  //0-不显示地址，1-显示地址

    /**
     * Count of completed uploads, shared by all completion handlers; when it equals
     * mFilePathList.size(), keys are collected and the report is submitted.
     */
    private int no = 0;
    /**
     * Maps each local file path to the key returned by Qiniu. doInBackground skips paths already
     * in this map, so pressing upload again only sends files that have not finished.
     */
    private Map<String, String> mQNKeyMap = new HashMap<String, String>();
    /**
     * Maps each local file path to the hash returned by Qiniu; it is filled together with
     * mQNKeyMap.
     */
    private Map<String, String> mQNHashMap = new HashMap<String, String>();
    /**
     * A key is added, together with its hash, only when neither the key nor the hash is already
     * present, so repeated collection passes do not create duplicates.
     */
    private List<String> mFileKeyList = new ArrayList<String>(); // 云端返回的key值
    private List<String> mFileHashList = new ArrayList<String>(); // 云端返回的hash值
    
    @Override
    protected void onCreate( Bundle savedInstanceState ){
        super.onCreate( savedInstanceState );
        uploadManager = new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{HostConfig.QINIU_UPLOAD.replaceFirst("^https?://", "")})).useHttps(HostConfig.QINIU_UPLOAD.startsWith("https:")).build());
        // The dialog is created and then dismissed so that it starts hidden; the progress handlers
        // show it once bytes begin to move.
        downLoadDialog=new PaikeLoadingDialog(this);
        downLoadDialog.dismiss();
        // initData must run before initViews, because the adapter is built from mDataList and
        // mIsPhoto.
        initData();
        initViews();
    }
    
    private void initData(){
        mTypeList = new ArrayList<FactTypeObj>();
        mDataList = new ArrayList<BrokeObj>();
        // The cast assumes the caller put an ArrayList of BrokeObj under "data"; any other
        // serializable type would throw ClassCastException here.
        ArrayList<BrokeObj> list = ( ArrayList<BrokeObj> )getIntent().getSerializableExtra( "data" );
        if( list != null && !list.isEmpty() ){
            mDataList.addAll( list );
            // The media kind comes from the first item only. A missing or empty list keeps the
            // default of photo mode with an empty grid.
            mIsPhoto = list.get( 0 ).isPhoto();
        }
    }
    
    private void initViews(){
        Toolbar toolbar = ( Toolbar )findViewById( R.id.Toolbar );
        toolbar.setNavigationOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View v ){
                // Back goes through the overridden finish, so the caller still receives the
                // current list.
                finish();
            }
        } );
        // 地址是否隐身，0为隐藏，其他为显示
        isShowAddr = 1;
        mAdapter = new BrokeAdapter( this, mDataList, mIsPhoto );
        mGridView.setAdapter( mAdapter );
        mGridView.setOnItemClickListener( new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ){
                if( mIsPhoto ){
                    //点击图库+号，跳转图库
                    if( position == mDataList.size() && mDataList.size() < 9 ){
                        // A tap on the cell just past the last item, while fewer than nine items
                        // are selected, closes this screen and returns the list through finish.
                        // Any other tap, including that cell when nine are selected, opens the
                        // preview with the whole list.
                        finish();
                    }else{
                        startActivityForResult( CameraPicPreviewActivity.class, mDataList, REQ_CODE_PREVIEW_PIC );
                    }
                }else{
                    Intent intent=new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("file://"+mDataList.get(position).getVideoPath()), "video/*");
                    startActivity(intent);

                }


            }
        } );
        mAdapter.setOnCustomListener( new OnCustomListener(){
            @Override
            public void onCustomerListener( View v, int position ){
                if( v.getId() == R.id.iv_delete ){
                    // The list shared with the adapter is changed in place, so the grid only needs
                    // notifyDataSetChanged.
                    mDataList.remove( position );
                    mAdapter.notifyDataSetChanged();
                    if( mDataList.isEmpty() ){
                        // Deleting the last item closes the screen and returns an empty list.
                        finish();
                    }
                }
            }
        } );

		//获取用户类型
		UserIdInfo instance = DataManager.getInstance().getUserIdInfo();
		userType  =instance.getUsertype();
		if(userType == null){  //如果没有获取到用户类型，为无VIP用户
			userType = "0";
		}
		// User type "2" or "3" gives type id "1". Every other value, including a null mapped to
		// "0", gives "5".
		if (userType.equals("2") || userType.equals("3")){
			mTypeId = "1";
		}else{
            mTypeId = "5";
		}
    }
    
    @Override
    public void finish(){
        Intent intent = new Intent();
        intent.setFlags( mNeedClose ? 1 : 0 );
        intent.putExtra( "data", mDataList );
        setResult( RESULT_OK, intent );
        super.finish();
    }
    
    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister( this );
        if( mBaseRequest != null && !mBaseRequest.isCancelled() ){
            // Any request that is still pending is cancelled so it cannot report back to a
            // destroyed activity.
            mBaseRequest.cancel();
        }
    }
    
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ){
        super.onActivityResult( requestCode, resultCode, data );
        if( requestCode == REQ_CODE_PREVIEW_PIC && resultCode == RESULT_OK ){
            // The preview result replaces the list entirely. A null or empty result clears the
            // grid but, unlike the delete path, does not close the screen.
            ArrayList<BrokeObj> list = ( ArrayList<BrokeObj> )data.getSerializableExtra( "data" );
            mDataList.clear();
            if( list != null && !list.isEmpty() ){
                mDataList.addAll( list );
            }
            mAdapter.notifyDataSetChanged();
        }else if( requestCode == REQ_CODE_MAP && resultCode == RESULT_OK ){
            // 设置地址是否隐身
            isShowAddr = 1;
            mFactLocObj = ( FactLocObj )data.getSerializableExtra( "data" );
            String isShow=data.getStringExtra( "isShowAddr" );
            // The map screen must send a numeric string here; a missing or non-numeric value makes
            // Integer.valueOf throw NumberFormatException.
            isShowAddr=Integer.valueOf( isShow );
            // When the address is hidden, a fixed marker text is shown instead, but mFactLocObj is
            // still kept and its coordinates are still submitted with isShowAddr 0.
            if( isShowAddr == 0 ){
                mTvAddr.setText( "楼主选择隐身" );
            }else{
                mTvAddr.setText( mFactLocObj.getAddr() );
            }
        }else if( requestCode == REQ_CODE_MAP && resultCode == RESULT_CANCELED ){
            isShowAddr = 1;
        }
    }
    
    @Event( {
            R.id.TextView_Upload, R.id.LinearLayout_Addr
    } )
    private void onClick( View v ){
        switch( v.getId() ){
        // 上传事实按钮
            case R.id.TextView_Upload:
                // Upload needs a non-blank description and non-blank address text. The
                // hidden-address marker counts as address text.
                if( TextUtils.isEmpty( mEtContent.getText().toString().trim() ) ){
                    ToastUtil.showToast( this, "请输入内容描述" );
                }else if( TextUtils.isEmpty( mTvAddr.getText().toString().trim() ) ){
                    ToastUtil.showToast( this, "请点击定位" );
                }else{
                    // Submission is not started here; it follows from the upload completion
                    // handlers or from onPostExecute.
                    new UploadFileTask().execute();
                }
                break;
            // 点击Addr进入地图
            case R.id.LinearLayout_Addr:
                //如果为记录仪连接wifi中，不能进入地图选项
                if( Constant.CarRecordContant.bConnected ){
                    ToastUtil.showToast( this, "记录仪WiFi连接中，请切换网络！" );
                }else{
                    // Passes the current mFactLocObj, which is still null if no location has
                    // arrived yet.
                    startActivityForResult( FactLocationActivity.class, mFactLocObj, REQ_CODE_MAP );
                }
                break;
        }
    }
    
    /**
     * 上传数据
     */
    private void doSubmit(){
        // Sends the report with the collected Qiniu keys and hashes. The progress dialog is
        // dismissed in both callbacks. On success the report-finished screen is opened, but this
        // activity stays open.
        final UserInfo userInfo = DataManager.getInstance().getUserInfo();
        String factContent = mEtContent.getText().toString();
        int anonymous = mCkbAnonymity.isChecked() ? 1 : 0;
        int type = mIsPhoto ? 1 : 2;
        final Dialog dialog = DialogUtil.showProgressDialog( this, 0, R.string.submiting_data );
        // mFactLocObj is dereferenced here, so a location must have been set. Coordinates are sent
        // as strings, and the key and hash lists are sent in matching order.
        PublishApi.uploadFact( isShowAddr, userInfo.getUserid(), factContent,
                String.valueOf( mFactLocObj.getLongitude() ), String.valueOf( mFactLocObj.getLatitude() ), mFactLocObj.getAddr(), anonymous, mTypeId, type,
                mFileKeyList, mFileHashList, new OnResponseListener<BaseHttpResponse>(){
                    @Override
                    public void onSuccess( BaseHttpResponse response ){
                        dialog.dismiss();
                        if( response.isSuccessfull() ){
                            ToastUtil.showToast( PublishFactActivity.this, response.getMsg() );
                            // Marks the publish as done, so a later finish returns flags 1.
                            mNeedClose = true;
                            // 跳转发布完成页面
                            Intent intent = new Intent( PublishFactActivity.this, FactEndActivity.class );
                            startActivity( intent );
                        }else{
                            ToastUtil.showToast( PublishFactActivity.this, response.getMsg() );
                        }
                    }
                    @Override
                    public void onError( ErrorType errorType, String errorMessage ){
                        dialog.dismiss();
                        ToastUtil.showToast( PublishFactActivity.this, R.string.network_err_info );
                    }
                } );
        
    }
    
    private void initLoc(){
        // Each call creates and starts a new client that reports to the shared mBDListener. The
        // options ask for high accuracy, bd09ll coordinates, a reverse-geocoded address and the
        // device direction.
        mLocationClient = new LocationClient( getApplicationContext() );
        mLocationClient.registerLocationListener( mBDListener );
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode( LocationClientOption.LocationMode.Hight_Accuracy );
        // 默认gcj02，bd09ll表示百度经纬度坐标
        option.setCoorType( "bd09ll" );
        // 返回反地理编码结果
        option.setIsNeedAddress( true );
        // 返回方向
        option.setNeedDeviceDirect( true );
        mLocationClient.setLocOption( option );
        // 开始定位
        mLocationClient.start();
    }
      
    @Override
    protected void onResume(){
        super.onResume();
        // 如果发布的事实中地址为空去初始化百度地图
        if( mTvAddr.getText().toString() == null ||mTvAddr.getText().toString().equals( "" ) ){
            initLoc();
        }
    }
    
    /**
     * Baidu callback that replaces mFactLocObj on each fix and shows either its address or the
     * hidden marker, depending on isShowAddr.
     */
    public class MyLocationListener implements BDLocationListener{
        @Override
        public void onReceiveLocation( BDLocation location ){
            // A null location is ignored; the address text stays as it was, so an empty address
            // still blocks upload.
            if( location != null ){
                // 将获取到的经纬度放入FactLocObj的对象中
                mFactLocObj = new FactLocObj( location.getLatitude(), location.getLongitude(), location.getAddrStr() );
                if( isShowAddr == 0 ){
                    mTvAddr.setText( "楼主选择隐身" );
                }else{
                    mTvAddr.setText( mFactLocObj.getAddr() );
                }
            }
        }
    }
    
    /**
     * 文件上传到七牛云端任务
     */
    class UploadFileTask extends AsyncTask<String, Void, UploadKeyQNResponse>{
        /**
         * Paths to upload, in order. Photo mode has one path per item; video mode has the first
         * item's thumbnail first and then its video.
         */
        private List<String> mFilePathList = new ArrayList<String>();
        private QNResponse obj;
        private PaikeLoadingDialog mDialog;
        
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            if( mIsPhoto ){
                for( BrokeObj obj : mDataList ){
                    mFilePathList.add( obj.getPhotopath() );
                }
            }else{
                // Video mode uses only the first item.
                BrokeObj brokeObj = mDataList.get( 0 );
                mFilePathList.add( brokeObj.getPhotopath() );
                mFilePathList.add( brokeObj.getVideoPath() );
            }
            // Task-level dialog shown for the whole task and dismissed in onPostExecute.
            mDialog = new PaikeLoadingDialog( PublishFactActivity.this );
            mDialog.show();
        }
        
        @Override
        protected UploadKeyQNResponse doInBackground( String... params ){
            // For each path not yet in mQNKeyMap, the loop gets a token from the "factsource"
            // bucket URL and starts a Qiniu upload under the token's key plus an extension.
            // Results are recorded by the completion handlers.
            for( final String filePath : mFilePathList ){
                if( !mQNKeyMap.containsKey( filePath ) ){
                    String url = ApiConstants.URL_QN_TOKEN.replace( "{bucket}", "factsource" );
                    UploadKeyQNResponse response = FileApi.getUploadKey( url );
                    // A failed token request stops the loop and returns null, which onPostExecute
                    // reports as a failure. Paths that were already done stay in the maps and are
                    // skipped on the next attempt.
                    if( response == null || !response.isSuccessfull() ){
                        return null;
                    }
                    UploadKeyQN uploadKeyQN = response.getData();
                    // 扩展参数（未使用）
                    Map<String, String> params1 = new HashMap<String, String>();
                    // Cleared before each upload; the completion handler parses the server JSON
                    // into it.
                    obj = null;
                    // 七牛上传
                    // 如果是图片
                    if( mIsPhoto ){
                        params1.put( "key", uploadKeyQN.getKey() + ".jpg" );
                        params1.put( "token", uploadKeyQN.getToken() );
                        // --开始上传--
                        PhotoUtil.getSmallImg( getApplicationContext(), filePath );
                        // Photos are stored under the token key plus ".jpg".
                        uploadManager.put( new File( filePath ), uploadKeyQN.getKey() + ".jpg", uploadKeyQN.getToken(),
                                new UpCompletionHandler(){
                                    @Override
                                    public void complete( String key, ResponseInfo info, JSONObject response ){
                                        // On success, the key and hash are recorded under the
                                        // local path and the counter goes up. For example, with
                                        // three photos the third success brings the counter to 3,
                                        // so the lists are built and doSubmit runs.
                                        if( info.isOK() ){
                                            Log.e( "qiniu", "Upload Success" );
                                            // 解析json串得到返回结果
                                            obj = new Gson().fromJson( response.toString(), QNResponse.class );
                                            QNResponse uploadFileQNResponse = obj;
                                            mQNKeyMap.put( filePath, uploadFileQNResponse.getKey() );
                                            mQNHashMap.put( filePath, uploadFileQNResponse.getHash() );
                                            no++;
                                            // 最后一张图片上传完成之后申请上传事实
                                            if( no == mFilePathList.size() ){
                                                downLoadDialog.dismiss();
                                                // The lists are built in mFilePathList order, so the
                                                // key and hash at each index belong to the same
                                                // file.
                                                for( int i = 0 ; i < mFilePathList.size() ; i++ ){
                                                    String mkey = mQNKeyMap.get( mFilePathList.get( i ) );
                                                    String hash = mQNHashMap.get( mFilePathList.get( i ) );
                                                    if( !mFileKeyList.contains( mkey ) && !mFileHashList.contains( hash ) ){
                                                        mFileKeyList.add( mkey );
                                                        mFileHashList.add( hash );
                                                    }
                                                }
                                                doSubmit();
                                            }
                                        }else{
                                            // On failure the counter does not move, so this run
                                            // never submits. The path is also not added to the
                                            // maps, so pressing upload again sends it again.
                                            ToastUtil.showToast( PublishFactActivity.this, R.string.file_submit_fail );
                                            Log.e( "qiniu", "Upload Fail" );
                                        }
                                        Log.e( "qiniu", key + ",\r\n " + info + ",\r\n " + response );
                                    }
                                }, new UploadOptions( null, null, false, new UpProgressHandler(){
                                    @Override
                                    public void progress( String key, double percent ){
                                        // Shows the progress dialog and sets it to a whole
                                        // percent; for example, 0.427 is shown as 42.
                                        downLoadDialog.show();
                                        Log.e( "qiniu", (int)(percent * 100) + "" );
                                        downLoadDialog.setNum( (int)(percent * 100) );
                                    }
                                }, null ) );
                    }else if( filePath.equals( mDataList.get( 0 ).getPhotopath() ) ){
                        // 上传视频对应的图片
                        params1.put( "key", uploadKeyQN.getKey() + ".jpg" );
                        params1.put( "token", uploadKeyQN.getToken() );
                        PhotoUtil.getSmallImg( getApplicationContext(), filePath );
                        // The thumbnail goes to the same bucket under its own token key plus
                        // ".jpg".
                        uploadManager.put( new File( filePath ), uploadKeyQN.getKey() + ".jpg", uploadKeyQN.getToken(),
                                new UpCompletionHandler(){
                                    @Override
                                    public void complete( String key, ResponseInfo info, JSONObject response ){
                                        if( info.isOK() ){
                                            Log.e( "qiniu", "Upload Success" );
                                            // 解析json串得到返回结果
                                            obj = new Gson().fromJson( response.toString(), QNResponse.class );
                                            QNResponse uploadFileQNResponse = obj;
                                            mQNKeyMap.put( filePath, uploadFileQNResponse.getKey() );
                                            mQNHashMap.put( filePath, uploadFileQNResponse.getHash() );
                                            no++;
                                            // 所有文件上传完成之后申请上传事实
                                            if( no == mFilePathList.size() ){
                                                downLoadDialog.dismiss();
                                                for( int i = 0 ; i < mFilePathList.size() ; i++ ){
                                                    String mkey = mQNKeyMap.get( mFilePathList.get( i ) );
                                                    String hash = mQNHashMap.get( mFilePathList.get( i ) );
                                                    if( !mFileKeyList.contains( mkey ) && !mFileHashList.contains( hash ) ){
                                                        mFileKeyList.add( mkey );
                                                        mFileHashList.add( hash );
                                                    }
                                                }
                                                doSubmit();
                                            }
                                        }else{
                                            ToastUtil.showToast( PublishFactActivity.this, R.string.file_submit_fail );
                                            Log.e( "qiniu", "Upload Fail" );
                                        }
                                        Log.e( "qiniu", key + ",\r\n " + info + ",\r\n " + response );
                                    }
                                }, new UploadOptions( null, null, false, new UpProgressHandler(){
                                    @Override
                                    public void progress( String key, double percent ){
                                        downLoadDialog.show();
                                        Log.e( "qiniu", (int)(percent * 100) + "" );
                                        downLoadDialog.setNum( (int)(percent * 100) );
                                    }
                                }, null ) );
                    }else{
                        // 上传MP4
                        params1.put( "key", uploadKeyQN.getKey() + ".mp4" );
                        params1.put( "token", uploadKeyQN.getToken() );
                        // The video is stored under its token key plus ".mp4".
                        uploadManager.put( new File( filePath ), uploadKeyQN.getKey() + ".mp4", uploadKeyQN.getToken(),
                                new UpCompletionHandler(){
                                    @Override
                                    public void complete( String key, ResponseInfo info, JSONObject response ){
                                        if( info.isOK() ){
                                            Log.e( "qiniu", "Upload Success" );
                                            // 解析json串得到返回结果
                                            obj = new Gson().fromJson( response.toString(), QNResponse.class );
                                            QNResponse uploadFileQNResponse = obj;
                                            mQNKeyMap.put( filePath, uploadFileQNResponse.getKey() );
                                            mQNHashMap.put( filePath, uploadFileQNResponse.getHash() );
                                            no++;
                                            // This is the same all-done check as in the photo
                                            // handlers, because the video may finish before or
                                            // after the thumbnail.
                                            if( no == mFilePathList.size() ){
                                                downLoadDialog.dismiss();
                                                for( int i = 0 ; i < mFilePathList.size() ; i++ ){
                                                    String mkey = mQNKeyMap.get( mFilePathList.get( i ) );
                                                    String hash = mQNHashMap.get( mFilePathList.get( i ) );
                                                    if( !mFileKeyList.contains( mkey ) && !mFileHashList.contains( hash ) ){
                                                        mFileKeyList.add( mkey );
                                                        mFileHashList.add( hash );
                                                    }
                                                }
                                                doSubmit();
                                            }
                                        }else{
                                            ToastUtil.showToast( PublishFactActivity.this, R.string.file_submit_fail );
                                            Log.e( "qiniu", "Upload Fail" );
                                        }
                                        Log.e( "qiniu", key + ",\r\n " + info + ",\r\n " + response );
                                    }
                                }, new UploadOptions( null, null, false, new UpProgressHandler(){
                                    @Override
                                    public void progress( String key, double percent ){
                                        downLoadDialog.show();
                                        Log.e( "qiniu", (int)(percent * 100) + "" );
                                        downLoadDialog.setNum( (int)(percent * 100) );
                                    }
                                }, null ) );
                    }
                }
            }
            // A non-null result only means that every needed token was obtained; the upload
            // results themselves arrive through the handlers.
            return new UploadKeyQNResponse();
            
        }
        
        @Override
        protected void onPostExecute( UploadKeyQNResponse result ){
            super.onPostExecute( result );
            if( mDialog != null ){
                mDialog.dismiss();
            }
            // Null means a token request failed, so a failure toast is shown.
            if( result == null ){
                ToastUtil.showToast( PublishFactActivity.this, R.string.file_submit_fail );
            }else if( mQNKeyMap.size() >= mFilePathList.size() ){
                for( int i = 0 ; i < mFilePathList.size() ; i++ ){
                    String key = mQNKeyMap.get( mFilePathList.get( i ) );
                    String hash = mQNHashMap.get( mFilePathList.get( i ) );
                    if( !mFileKeyList.contains( key ) && !mFileHashList.contains( hash ) ){
                        mFileKeyList.add( key );
                        mFileHashList.add( hash );
                    }
                }
                doSubmit();
            }
        }
    }
}
