/*
 * Backs a grid of locally recorded videos. It shows each video's thumbnail from a list of file
 * paths. A tap either opens a play, publish or delete dialog or, in selection mode, toggles the
 * item and collects its video path for batch deletion. setData supplies the thumbnail paths,
 * getView binds each one and stores its path as a tag, and onClick reads that tag back to derive
 * the matching video path. setSelect turns selection mode on from outside, while a long press only
 * broadcasts a select event over EventBus; resetData ends the mode. Publishing and deleting are
 * not carried out here but posted as EventMine events carrying the path.
 */
package com.pritatra.paiker.ui.mine.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pritatra.paiker.R;
import com.pritatra.paiker.utils.ImageOptionUtils;
import com.pritatra.paiker.widget.SquareShapeImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyLocalVideoAdapter extends BaseAdapter implements View.OnClickListener,View.OnLongClickListener {
    private Context mContext;
    private List<String> mImgPathList;
    /**
     * Video paths picked in selection mode. getdeleteVideoList hands out this same list object, so
     * callers see later changes, and only cleandeleteVideoList empties it.
     */
    private ArrayList<String> deleteVideoList=new ArrayList<>();
    private boolean isSelect=false;//是否选择
    /**
     * Marker view most recently made visible by a tap, kept so resetData can hide it; markers set
     * by earlier taps are not tracked here.
     */
    View beforView=null;
    /**
     * Path of the video last selected, set on select and blanked on deselect or reset.
     */
    private String videoPath;
    private String imgPath;
    public MyLocalVideoAdapter(Context context){
        mContext=context;
    }

    public ArrayList<String> getdeleteVideoList(){
        return deleteVideoList;
    }
    public void cleandeleteVideoList(){
        deleteVideoList.clear();
    }
    public void setSelect(boolean isSelect){
        this.isSelect=isSelect;
    }
    /**
     * Only stores the list reference and does not notify, so the caller must call
     * notifyDataSetChanged for the grid to refresh.
     */
    public void setData(List<String> ImgpathList) {
        mImgPathList=ImgpathList;
    }

    @Override
    public int getCount() {
        return mImgPathList == null ? 0 : mImgPathList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_video_item, null);
            holder = new ViewHolder();
            holder.imageView = (SquareShapeImageView) view.findViewById(R.id.iv_myVideo_item);
            holder.mIvSelect=(ImageView)view.findViewById(R.id.iv_is_video_Select);
            view.setTag(holder);
        } else {

            holder = (ViewHolder) view.getTag();
        }
        // Each bind hides the selection marker, so a recycled view never shows the mark of the
        // item it held before; deleteVideoList is not changed here.
        holder.mIvSelect.setVisibility(View.GONE);

        holder.parentView = view;

        ImageLoader.getInstance().displayImage(
                "file://" + mImgPathList.get(i), holder.imageView,
                ImageOptionUtils.getHeadImageOption());
        // The path is kept as a tag because onClick receives only the clicked view and recovers
        // the path from its first child's tag.
        holder.imageView.setTag(mImgPathList.get(i));
        // The adapter itself handles taps and long presses on every item root.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is the item root from getView. Child 0 must be the thumbnail carrying
        // the path tag and child 2 the view toggled as the marker, so reordering the item layout
        // changes what is read and toggled.
        RelativeLayout parentView=(RelativeLayout) view;
            View selectChildView =parentView.getChildAt(0);
            String imagepath=(String)selectChildView.getTag();
            // Turns the thumbnail path into the video path by replacing every "image" with "video"
            // and dropping ".jpg", e.g. /sd/image/clip.mp4.jpg becomes /sd/video/clip.mp4.
            String videopath=imagepath.replace("image","video").replace(".jpg","");
            Log.e("file",videopath);
            if(isSelect) {
                // toggle the selection marker and keep the delete list in sync
                View child=parentView.getChildAt(2);
                // A visible marker means the item is already selected, so this tap deselects it
                // and removes its path from the list.
                if(child.getVisibility()==View.VISIBLE){
                    child.setVisibility(View.INVISIBLE);
                    videoPath="";
                    imgPath="";
                    for(int i=0;i<deleteVideoList.size();i++){
                        if(deleteVideoList.get(i).equals(videopath)){
                            deleteVideoList.remove(i);
                        }
                    }
                }else{
                    child.setVisibility(View.VISIBLE);
                    videoPath=videopath;
                    imgPath=imagepath;
                    deleteVideoList.add(videopath);
                    beforView=child;
                }
            }
            else
               showDialog(videopath);
    }



    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the long press, so onClick does not also fire for the same
        // gesture.
        Log.e("myrecord","长按");
           EventBus.getDefault().post(new EventMine("select"));
        return true;
    }

    /**
     * Leaves selection mode. Only the marker held in beforView is hidden and deleteVideoList keeps
     * its entries; other marked cells clear when getView rebinds them.
     */
    public void resetData(){
        videoPath="";
        imgPath="";
        if(beforView!=null) beforView.setVisibility(View.GONE);
        isSelect=false;
    }


    static class ViewHolder {
        SquareShapeImageView imageView;
        ImageView mIvSelect;
        View parentView;
    }

    private void showDialog(String path) {
        Dialog alertDialog = new AlertDialog.Builder(mContext).
                setIcon(android.R.drawable.btn_star).
                setTitle("请选择").
                setPositiveButton("播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse("file://" + path), "video/mp4");
                        mContext.startActivity(intent);
                        dialog.dismiss();
                    }
                }).
                setNegativeButton("发布", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new EventMine("publish_my_record_video",path));
                        dialog.dismiss();
                    }
                }).
                setNeutralButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new EventMine("delete_my_record_video",path));
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

}
