/*
 * Builds and drives a two-pane smart-control screen: a title list keyed by a data map, a content
 * grid for scene or device entries, and a separate device-management grid, with arrows hinting at
 * more items. One instance is kept. createView must run with a non-empty map before
 * showTitleContent, selectTitle or restoreSelection, since they use the list, grids and arrows it
 * finds. Title listeners call back into showTitleContent, which swaps the grid's adapter, click
 * listener and focus listener by title text. selectedTitleIndex and gridFocused are static so the
 * listeners can share them.
 */
package tv.yuyin.smartcontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.yuyin.R;

/**
 * The Class SmartBaseView.
 */
public class SmartBaseView 
{
	
	/** The instance. */
	private static SmartBaseView instance;
	/** The controller. */
	private static SmartControlManager controller;
	
	/** The title adapter. */
	private TitleListAdapter titleAdapter;
	private BaseAdapter contentAdapter;
	static Context appContext;
	private static final String TAG = SmartBaseView.class.getSimpleName();
	GridView contentGrid;
	private ImageView moreUp;
	private ImageView moreDown;
	/**
	 * Starts true so the first createView shows title 0; it is then cleared, so later createView
	 * calls on the same instance skip that.
	 */
	private boolean initalSelect = true;
	private Map dataMap;
	private List titles;
	private static ListView titleListView;
	private int currentIndex = -1;
	static boolean gridFocused = false;
	/**
	 * Written by the title selection listener and read by restoreSelection; -1 means no title has
	 * been selected yet.
	 */
	static int selectedTitleIndex = -1;
	private SmartBaseView(){
	}
	
	/**
	 * Gets the single instance of SmartBaseView.
	 *
	 * @return single instance of SmartBaseView
	 */
	public static SmartBaseView getInstance()
	{
		// Created lazily on first call; later calls return the same object, so its fields persist
		// across createView calls.
		if (instance == null)
			instance = new SmartBaseView();
		return instance;
	}
	
	GridView deviceGrid;
	/**
	 * Creates the view.
	 *
	 * @param context the context
	 * @param data the data
	 * @return the view
	 */
	public final View createView(Context context, Map data)
	{
		// The static appContext is replaced on each createView, and every listener reading
		// owner.appContext sees the newest one.
		this.appContext = context;
		dataMap = data;
		
		controller = SmartControlManager.getInstance(context);
		View smartView = LayoutInflater.from(context).inflate(R.layout.smart_base_layout, null,false);
		
		// With an empty map no views are looked up, and the layout is returned without adapters or
		// listeners.
		if (data.size() != 0)
		{
			contentGrid = (GridView)smartView.findViewById(R.id.grid_view);
			moreUp = (ImageView)smartView.findViewById(R.id.more_up);
			moreDown = (ImageView)smartView.findViewById(R.id.more_down);
			deviceGrid = (GridView)smartView.findViewById(R.id.device_manage);
			Set keySet = data.keySet();
			titleListView = (ListView)smartView.findViewById(R.id.title_list_view);
	        titles = new ArrayList();
	        // Titles follow the map's iteration order, so a LinkedHashMap keeps insertion order on
	        // screen while a HashMap gives no fixed order.
	        for (Iterator iter = keySet.iterator(); iter.hasNext();) {
	            String key = (String) iter.next();
	            titles.add(key);
	        }
			titleAdapter = new TitleListAdapter(titles);
			titleListView.setAdapter(titleAdapter);
			titleListView.setOnItemClickListener(new TitleItemClickListener(this));
			ListView titleList = titleListView;

			if (initalSelect)
			{
				showTitleContent(0);
				initalSelect = false;
			}
				
			// Once initalSelect is false, the adapter from an earlier call is only refreshed, not
			// rebuilt.
			if (contentAdapter!=null)
				contentAdapter.notifyDataSetChanged();
			// This one-slot array is shared with the selection listener to remember the previously
			// highlighted title.
			final View[] placeholders = new View[1];
			titleList.setOnItemSelectedListener(new TitleItemSelectedListener(this, placeholders, titleList));
		}
		
		return smartView;
	}

	public final void restoreSelection()
	{
		if (titles!=null)
		{
			// titles is non-null only after createView ran with data, which is also when
			// titleListView was set.
			titleListView.setSelectionFromTop(selectedTitleIndex, 0);
		}
	}
	
	public final void selectTitle(String title)
	{
		if (titles!=null && titles.size()>0)
		{
			// Titles are map keys and so unique; a title that matches none changes nothing.
			for (int i=0; i<titles.size(); i++)
			{
				if (((String) titles.get(i)).equals(title))
				{
					currentIndex = i;
					titleListView.setSelectionFromTop(i, 0);
				}
			}
		}
	}
	
	/**
	 * Show title content.
	 *
	 * @param i the title index
	 */
	public final void showTitleContent(int i)
	{
		// Content is chosen by title text: the first fixed title uses SceneListAdapter, the second
		// uses deviceGrid with AppListAdapter, and any other lists devices with RomListAdapter.
		// More than six entries shows the down arrow: seven show it, six hide it.
		if (((String) titles.get(i)).equals("场景模式"))
		{
			List datas = (List) dataMap.get(titles.get(i));
			if (datas.size() > 6)
			{
				moreDown.setVisibility(View.VISIBLE);
			}
			else
			{
				moreDown.setVisibility(View.GONE);
			}
			deviceGrid.setVisibility(View.GONE);
			contentGrid.setVisibility(View.VISIBLE);
			contentGrid.setAdapter(null);
			contentAdapter = new SceneListAdapter(datas);
			contentGrid.setAdapter(contentAdapter);
			contentGrid.setOnItemClickListener(new SceneItemClickListener(this, datas));
			bindGridFocus(contentGrid, datas, moreDown, moreUp);
		}
		else if (((String) titles.get(i)).equals("设备管理"))
		{
			List datas = (List) dataMap.get(titles.get(i));
			if (datas.size() > 6)
			{
				moreDown.setVisibility(View.VISIBLE);
			}
			else
			{
				moreDown.setVisibility(View.GONE);
			}
			contentGrid.setVisibility(View.GONE);
			deviceGrid.setVisibility(View.VISIBLE);
			contentAdapter = new AppListAdapter(datas);
			deviceGrid.setAdapter(contentAdapter);
			deviceGrid.setOnItemClickListener(new SettingItemClickListener(this, datas));
			// Fresh one-slot arrays mean the device-management grid starts with no remembered item
			// on each switch.
			SmartGridFocusListener gridFocusListener = new SmartGridFocusListener(new View[1], deviceGrid,
					moreUp, datas, moreDown, new View[1]);
			deviceGrid.setOnItemSelectedListener(gridFocusListener);
			deviceGrid.setOnFocusChangeListener(gridFocusListener);
		}
		else
		{
			List datas = (List) dataMap.get(titles.get(i));
			if (datas.size() > 6)
			{
				moreDown.setVisibility(View.VISIBLE);
			}
			else
			{
				moreDown.setVisibility(View.GONE);
			}
			if (deviceGrid.getVisibility()!=View.GONE)
			{
				deviceGrid.setVisibility(View.GONE);
			}
			if (contentGrid.getVisibility()!=View.VISIBLE)
			{
				contentGrid.setVisibility(View.VISIBLE);
			}
			contentGrid.setAdapter(null);
			contentAdapter = new RomListAdapter(datas);
			contentGrid.setAdapter(contentAdapter);
			contentGrid.setOnItemClickListener(new DeviceItemClickListener(this, datas));
			bindGridFocus(contentGrid, datas, moreDown, moreUp);
		}
	}
	
	/**
	 * Bind grid focus.
	 *
	 * @param grid the grid
	 * @param datas the datas
	 * @param moreDown the more down
	 * @param moreUp the more up
	 */
	private static void bindGridFocus(final GridView grid, List datas, ImageView moreDown, ImageView moreUp)
	{
		// One listener object handles both item selection and focus changes; fresh arrays mean
		// each call starts with no remembered view.
		AltSmartGridFocusListener gridFocusListener = new AltSmartGridFocusListener(new View[1], grid,
				moreUp, datas, moreDown, new View[1]);
		grid.setOnItemSelectedListener(gridFocusListener);
		grid.setOnFocusChangeListener(gridFocusListener);
		
	}
}
