/*
 * Shows FractTypeObj items from the fragment arguments in a list, marks the tapped item as the
 * only one selected, and reports its id and name to the host activity. Each tapped item's isType
 * flag picks the route. Categories go through ReturnTypeMsgListener with getTypename. Tags go
 * through ReturnTagMsgListener with getLabelname. The host activity must implement the interface
 * for the kind of items it passes. The dialog title is chosen from the first item only. A pick
 * does not close the dialog; only the cancel icon dismisses it.
 */
package com.welriza.paiker.ui.broke;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welriza.paiker.R;
import com.welriza.paiker.adapter.DiaSelectAdapter;
import com.welriza.paiker.obj.FractTypeObj;

import java.util.ArrayList;

/**
 * 分类或标签选择弹窗
 */
public class DialogFragmentSelect extends DialogFragment {
  private ArrayList<FractTypeObj> mList;
  private ListView lv_tag;
  private DiaSelectAdapter adapter;
  private TextView tv_title;
  private ImageView iv_cancle;


  /**
   * The host activity implements this to receive a chosen category's id and name.
   */
  public interface ReturnTypeMsgListener {
    void ReturnTypeMsg(String typeId, String typeName);
  }


  private String type_id;
  private String type_name;


  /**
   * The host activity implements this to receive a chosen tag's id and name.
   */
  public interface ReturnTagMsgListener {
    void ReturnTagMsg(String tagId, String tagName);
  }


  private String tag_id;
  private String tag_name;


  /**
   * The list is stored as a Serializable argument, so onCreate can read it back from getArguments
   * under the same "list" key.
   */
  public static DialogFragmentSelect newInstance(ArrayList<FractTypeObj> list) {
    DialogFragmentSelect frag = new DialogFragmentSelect();
    Bundle args = new Bundle();
    args.putSerializable("list", list);
    frag.setArguments(args);
    return frag;
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_TITLE, R.style.DialogStyles);
    mList = new ArrayList<FractTypeObj>();
    // The arguments must hold the list under "list", as newInstance stores it.
    mList.addAll((ArrayList<FractTypeObj>) getArguments().getSerializable("list"));
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dia_fragment_select, container, false);
    findView(view);
    refreshView();
    return view;
  }


  private void findView(View view) {
    tv_title = (TextView) view.findViewById(R.id.tv_title);
    iv_cancle = (ImageView) view.findViewById(R.id.iv_cancle);
    iv_cancle.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    lv_tag = (ListView) view.findViewById(R.id.lv_tag);
    adapter = new DiaSelectAdapter(getActivity(), mList);
    lv_tag.setAdapter(adapter);
    lv_tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Selection is single: every item's flag is cleared, then the tapped one is set, and the
        // adapter redraws.
        for (int i = 0; i < mList.size(); i++) {
          mList.get(i).setClick(false);
        }
        mList.get(position).setClick(true);
        adapter.notifyDataSetChanged();

        if (mList.get(position).isType()) {
          // The numeric id is turned into a String by concatenation; for example, id 7 becomes
          // "7".
          type_id = mList.get(position).getId() + "";
          type_name = mList.get(position).getTypename();
          // The cast requires the host activity to implement this interface; otherwise it throws
          // ClassCastException.
          ReturnTypeMsgListener listener = (ReturnTypeMsgListener) getActivity();
          listener.ReturnTypeMsg(type_id, type_name);
        } else {
          tag_id = mList.get(position).getId() + "";
          tag_name = mList.get(position).getLabelname();
          ReturnTagMsgListener listener = (ReturnTagMsgListener) getActivity();
          listener.ReturnTagMsg(tag_id, tag_name);
        }
      }
    });
  }


  private void refreshView() {
    // Only the first item decides the title, so the list must be non-empty and should hold a
    // single kind of item.
    if (mList.get(0).isType()) {
      tv_title.setText("选择分类");
    } else {
      tv_title.setText("选择标签");
    }
  }
}
