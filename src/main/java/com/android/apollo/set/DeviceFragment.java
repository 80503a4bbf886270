/*
 * Shows a two-level list of NodeElement entries taken from the application object: ledsOutlines
 * holds every node, and ledsOutlinesCount holds only the rows on screen. DeviceViewAdapter draws
 * ledsOutlinesCount directly, so each change to that list is followed by notifyDataSetChanged.
 * Tapping a parent row either inserts its children below it or removes the deeper rows that follow
 * it. Tapping a leaf opens PopupWindow02 for that node. The two buttons call DataCenter to search
 * for devices or, after a confirmation dialog, to release them all. onMainAction rebuilds both
 * lists so that only level-0 rows are shown.
 */
package com.android.apollo.set;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.apollo.R;
import com.android.apollo.app.ApplicationUtil;
import com.android.apollo.main.NodeElement;
import com.android.apollo.main.Set_Config;
import com.android.apollo.tcp.DataCenter;

import java.util.ArrayList;
import java.util.List;

public class DeviceFragment extends  Fragment implements  View.OnClickListener, Set_Config.OnMainListener{

	protected PopupWindow02 popupWindow02;
	
	public PopupWindow01 pupWindow01;
	
	private Button searchButton;
	private Button releaseButton;
	private ListView deviceListview;
	private DeviceViewAdapter deviceAdapter;
	private ApplicationUtil applicationUtil;
	private DataCenter dataCenter;
	private ArrayList<NodeElement> ledsOutlinesCount;
	
	private ArrayList<NodeElement>ledsOutlines;
	
	private MyListener01 myListener;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host activity implements MyListener01.
		// Both popups receive this listener.
		myListener = (MyListener01)activity;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init needs deviceListview, which onCreateView has already looked up, because
		// onActivityCreated runs after it.
		init();
		Log.i("DeviceFragment", "onActivityCreated");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.device_fragment, container,false);
		searchButton = (Button)view.findViewById(R.id.device_frament_button01);
		releaseButton = (Button)view.findViewById(R.id.device_frament_button02);
		deviceListview = (ListView)view.findViewById(R.id.device_frament_listview);
		initConnect();
		initOnclick();
		return view;
	}
	
	private void init(){

		applicationUtil = (ApplicationUtil) getActivity().getApplication();
		ledsOutlinesCount = applicationUtil.getLedsOutlinesCount();//需要显示的outlineElement
		ledsOutlines = applicationUtil.getLedsOutlines();//存储所有outlineElement
		// The adapter holds the ledsOutlinesCount object itself, so adding to or removing from
		// that list changes the rows once the adapter is notified.
		deviceAdapter = new DeviceViewAdapter(getActivity().getApplicationContext(), R.layout.main_list_item, ledsOutlinesCount);//控制显示的框架
		deviceListview.setAdapter(deviceAdapter);
		deviceListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Rows that have children toggle between expanded and collapsed; rows without
				// children open the popup instead.
				if(ledsOutlinesCount.get(position).isMhasChild()==true){
					if(ledsOutlinesCount.get(position).isExpanded()){
						ledsOutlinesCount.get(position).setExpanded(false);
						NodeElement ledOutlineElement = ledsOutlinesCount.get(position);
						ArrayList<NodeElement> temp = new ArrayList<NodeElement>();
						// Collapse takes the run of rows after the tapped one whose level is
						// greater, stopping at the first row of equal or lower level. For example,
						// with a level-0 row tapped at 2, level-1 rows at 3 and 4 and a level-0
						// row at 5, rows 3 and 4 are removed, along with any deeper rows expanded
						// under them.
						for(int i = (position+1); i <ledsOutlinesCount.size();){
							if(ledOutlineElement.getLevel()<ledsOutlinesCount.get(i).getLevel()){
								temp.add(ledsOutlinesCount.get(i));
								i++;
							}else{
								break;
							}
						}
						ledsOutlinesCount.removeAll(temp);
						deviceAdapter.notifyDataSetChanged();
					}else{
						ledsOutlinesCount.get(position).setExpanded(true);
						// Expand scans the full list for nodes whose parent equals the tapped id
						// and inserts them just after the tapped row, in scan order. Each inserted
						// node gets level+1 and starts collapsed. For example, a level-0 row at 2
						// with two children puts them at 3 and 4 as level 1.
						int level = ledsOutlinesCount.get(position).getLevel();  			
						int j = 1;
						for(NodeElement ledOutlineElement:ledsOutlines){ 		
							if(ledOutlineElement.getParent().equals(ledsOutlinesCount.get(position).getId())){
								ledOutlineElement.setLevel(level+1);
								ledOutlineElement.setExpanded(false);
								ledsOutlinesCount.add(position+j, ledOutlineElement);
								j++;
							}
						}
						deviceAdapter.notifyDataSetChanged();
					}	
				}else{
					// For a leaf row, the popup is built with that row's id.
					popupWindow02 = new PopupWindow02(DeviceFragment.this.getActivity(), myListener, ledsOutlinesCount.get(position).getId());
					popupWindow02.show(getActivity().getWindow(), 0);
				}
			}});	
	}
	
	private void initConnect(){
		applicationUtil = (ApplicationUtil) getActivity().getApplication();
		dataCenter = applicationUtil.getDataCenter();
	}
	
	private void initOnclick(){
		searchButton.setOnClickListener(this);
		releaseButton.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.device_frament_button01://搜索设备
			Log.i("devicefragment", "连接新设备");
			// After the search, the list is read again from the application object and the adapter
			// is told to redraw.
			dataCenter.searchNewDevice();
			ledsOutlinesCount = applicationUtil.getLedsOutlinesCount();
			this.deviceAdapter.notifyDataSetChanged();
			break;
		case R.id.device_frament_button02://释放设备
		    //点击弹窗
			new AlertDialog.Builder(getActivity()).setMessage(
					R.string.device_frament_release_text).setPositiveButton(
					R.string.ok_text,
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// 客户端点击“确定”按钮时触发，释放所有设备
							if(dataCenter!=null){
								dataCenter.releaseAllDevice();
								dialog.dismiss();
								// Removing the list from itself empties the visible rows;
								// ledsOutlines keeps its nodes.
								ledsOutlinesCount.removeAll(ledsOutlinesCount);
								deviceAdapter.notifyDataSetChanged();
							}
							else{
								System.out.println("\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\u0723\ufffd\ufffd\ufffd");
							}
						}
					}).setNegativeButton(R.string.cancel_text,
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									// 客户端点击“取消”
									// 不做任何操作，关闭对话框
									dialog.dismiss();
								}
							}).show();
			// This runs as soon as the dialog is shown, before the user picks either button.
			this.deviceAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds one row per visible NodeElement, indented by its level, with an expand icon and a
	 * delete icon.
	 */
	public class DeviceViewAdapter extends ArrayAdapter{
		private LayoutInflater mInflater;
		private List<NodeElement> mfilelist;
		private Bitmap mIconCollapse;
		private Bitmap mIconExpand;
		private Bitmap mIconLedOn;
		
		
		public DeviceViewAdapter(Context context, int device_fragment_list_item,
				List<NodeElement> objects) {
			super(context, device_fragment_list_item, objects);
			this.mInflater = LayoutInflater.from(context);
			this.mfilelist = objects;

			this.mIconCollapse = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.outline_list_collapse);
			this.mIconExpand = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.outline_list_expand);
			this.mIconLedOn = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.led_on_2);
		}
		
		/**
		 * 
		 * A view holder
		 */
		class ViewHolder {
			
			TextView text;//设备id
			ImageView icon01;
			ImageView icon02;
		}

		
		@Override
		public int getCount() {

			return this.mfilelist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A fresh row is inflated on every call and given a ViewHolder as its tag.
			View mview = mInflater.inflate(R.layout.device_fragment_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.text = (TextView) mview.findViewById(R.id.text);
			holder.icon01 = (ImageView) mview.findViewById(R.id.icon01);
			holder.icon02 = (ImageView) mview.findViewById(R.id.icon02);
			mview.setTag(holder);
			
			int level = this.mfilelist.get(position).getLevel();
			// The left padding grows by 10 pixels per level, so level 0 gives 10 and level 1 gives
			// 20.
			holder.icon01.setPadding((level + 1) * 10, holder.icon01 
					.getPaddingTop(), 0, holder.icon01.getPaddingBottom());
			holder.text
					.setText(this.mfilelist.get(position).getOutlineTitle());

			// A collapsed parent gets the collapse bitmap and an expanded parent gets the expand
			// bitmap. For a leaf, the icon is hidden with GONE.
			if ((this.mfilelist.get(position).isMhasChild() == true)
					&& (this.mfilelist.get(position).isExpanded() == false)) {
				holder.icon01.setImageBitmap(this.mIconCollapse);
			} else if ((this.mfilelist.get(position).isMhasChild() == true)
					&& (this.mfilelist.get(position).isExpanded() == true)) {
				holder.icon01.setImageBitmap(this.mIconExpand);
			} else if ((this.mfilelist.get(position).isMhasChild() == false)) {
				holder.icon01.setImageBitmap(this.mIconExpand);
				holder.icon01.setVisibility(View.GONE);
			}
			
			/************增加删除设备按钮***********/
			holder.icon02.setOnClickListener(new DeleteOnClickListener(holder.text.getText().toString()));
			if (this.mfilelist.get(position).isState()) {
				holder.icon02.setImageResource(R.drawable.icon14_s1);
			} else {
				holder.icon02.setImageResource(R.drawable.icon14_s1);
			} 
			
			
			return mview;
		}
		
		/**
		 * Opens PopupWindow01 for one row, using the title captured when the row was drawn.
		 */
		class DeleteOnClickListener implements View.OnClickListener{
			private String IDString;
			
			public DeleteOnClickListener(String text){
				this.IDString=text;
			}

			@Override
			public void onClick(View v) {
				//点击弹窗
				pupWindow01 = new PopupWindow01(getActivity(), myListener, IDString).show(getActivity().getWindow(), 0);
			}
			
		}
	}

	@Override
	public void onMainAction() {
		// Rebuilds ledsOutlines in display order, then refills the visible list with its level-0
		// nodes.
		ledsOutlinesCount.clear();
		ArrayList<NodeElement> temp = new ArrayList<NodeElement>();
		for(int i= 0;i<ledsOutlines.size();i++){
			// The first pass keeps standalone level-0 nodes, which have neither a parent nor
			// children.
			if(ledsOutlines.get(i).getLevel()==0&&ledsOutlines.get(i).isMhasChild()==false&&ledsOutlines.get(i).isMhasParent()==false){
				temp.add(ledsOutlines.get(i));
			}
		}
		for(int i = 0;i<ledsOutlines.size();i++){
			// The second pass appends each level-0 parent, reset to collapsed, followed by its
			// level-1 children. Nodes that match neither pass are dropped from ledsOutlines, such
			// as a level-0 node that has a parent but no children.
			if(ledsOutlines.get(i).getLevel()==0 && ledsOutlines.get(i).isMhasChild()){
				ledsOutlines.get(i).setExpanded(false);
				temp.add(ledsOutlines.get(i));
				for(int j = 0; j<ledsOutlines.size();j++){	
					if(ledsOutlines.get(j).getLevel()==1&&ledsOutlines.get(j).getParent().equals(ledsOutlines.get(i).getId())){
						temp.add(ledsOutlines.get(j));
					}
				}		
			}	
		}
		// The list is refilled in place, so the object shared through the application keeps its
		// identity.
		ledsOutlines.clear();
		ledsOutlines.addAll(temp);
		for(int i = 0;i<ledsOutlines.size();i++){
			if(ledsOutlines.get(i).getLevel()==0){
				ledsOutlinesCount.add(ledsOutlines.get(i));
			}
		}
		deviceAdapter.notifyDataSetChanged();
	}

	@Override
	public void dismiss(int i) {
		// Only code 2 closes popupWindow02; code 1 and any other value do nothing. Nothing happens
		// before a leaf has been tapped.
		if(popupWindow02!=null){
			switch (i) {
			case 1:
				break;
			case 2:
				popupWindow02.dismiss();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void reflesh() {
		deviceAdapter.notifyDataSetChanged();
	}

}
