/*
 * Shows a person's medals as one flat list: a header row, then for each GainMedalVO a date row
 * followed by one row per MedalPicsVO, then a tail row. setData and addData rebuild the row count,
 * then a position-to-view-type array and a position-to-data map. getView picks a layout from the
 * type and binds the mapped date string or medal. Medal rows alternate between left and right
 * layouts in one running sequence across all dates. Each medal image is decoded from an app-cache
 * file named after its attachment guid, or otherwise handed to UTUUtils with that file path to
 * fetch from the network.
 */
package com.galnovex.u8.ece.utu.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUUtils;
import com.brinemex.u8ma.utils.FileUtils;
import com.brinemex.u8ma.utils.WAFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.medal.GainMedalVO;
import nc.vo.wa.component.medal.MedalPicsVO;

public class MedalInofAdapter extends BaseAdapter {
    private Context context;
    private List<GainMedalVO> medals;
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_TAIL = 1;
    private static final int VIEW_TYPE_DATE = 2;
    private static final int VIEW_TYPE_MEDAL_LEFT = 3;
    private static final int VIEW_TYPE_MEDAL_RIGHT = 4;
    private static final int VIEW_TYPE_COUNT = 5;

    private static final String MEDAL_PIC_ID_SAVE_FILE_NAME = "MedalPicIdSaveFileName";
    /**
     * Keys are row positions as autoboxed Integers. Date rows map to their date String and medal
     * rows to their MedalPicsVO, while the header and tail positions have no entry.
     */
    private Map positionMappingData;// <postion,data> data型为MedalPicsVO类型或者String类型
    /**
     * Indexed by row position and sized to count. It is rebuilt whenever medals change, because
     * getItemViewType reads it directly with no bounds check.
     */
    private int[] itemViewTypeMapping;// 对应的viewType
    private int count;// total count
    
    private String cachePath;

    public MedalInofAdapter(Context context) {
        this.context = context;
        medals = new ArrayList<GainMedalVO>();
        positionMappingData = new HashMap();
        cachePath = WAFileUtil.wafGetAppCachePath(context);
        // A trailing slash is ensured so getMedalBitmap can append the file name directly.
        cachePath = cachePath.endsWith("/") ? cachePath : cachePath + "/";
    }

    /**
     * 设置数据
     * 
     * @param lists
     */
    public void setData(List<GainMedalVO> lists) {
        medals.clear();
        medals.addAll(lists);
        // initTotalCount must run first, because the mapping array is allocated with the count it
        // computes.
        initTotalCount();
        initItemViewTypeMappingArr();
    }

    /**
     * 增加数据
     * 
     * @param lists
     */
    public void addData(List<GainMedalVO> lists) {
        // Appends to the existing medals and rebuilds both tables from the whole list, so the new
        // rows land before the tail row.
        medals.addAll(lists);
        initTotalCount();
        initItemViewTypeMappingArr();
    }

    /**
     * Fills positions in order: 0 is the header, each GainMedalVO takes one date row then one row
     * per picture, and the last slot is the tail. Example with two groups holding 2 and 1 pictures
     * (count 7): 0 header, 1 date, 2 left, 3 right, 4 date, 5 left, 6 tail.
     */
    private void initItemViewTypeMappingArr() {
        itemViewTypeMapping = new int[count];
        itemViewTypeMapping[0] = 0;
        int currentIndex = 1;
        int tempMedalPos = 0;
        GainMedalVO gainMedalVO = null;
        List<MedalPicsVO> picMedal = null;
        for (int i = 0; i < medals.size(); i++) {
            gainMedalVO = medals.get(i);
            itemViewTypeMapping[currentIndex] = VIEW_TYPE_DATE;
            String date = gainMedalVO.getDdate();
            positionMappingData.put(currentIndex, date);
            currentIndex++;
            picMedal = gainMedalVO.getMedalpicsvo();
            for (int j = 0; j < picMedal.size(); j++) {
                // tempMedalPos is not reset per date, so odd overall medal numbers get the left
                // layout and even ones the right, continuing across groups.
                tempMedalPos++;
                itemViewTypeMapping[currentIndex] = tempMedalPos % 2 != 0 ? VIEW_TYPE_MEDAL_LEFT
                        : VIEW_TYPE_MEDAL_RIGHT;
                positionMappingData.put(currentIndex, picMedal.get(j));
                currentIndex++;
            }

        }
        // currentIndex now equals count - 1, the slot reserved for the tail.
        itemViewTypeMapping[currentIndex] = VIEW_TYPE_TAIL;

    }

    /**
     * Counts one row per picture plus one date row per GainMedalVO, plus 2 for header and tail. An
     * empty list gives count 2, so the header at 0 and the tail at 1 still show.
     */
    private void initTotalCount() {
        count = 0;
        for (int i = 0; i < medals.size(); i++) {
            GainMedalVO gainMedalVO = medals.get(i);
            List<MedalPicsVO> medalPic = gainMedalVO.getMedalpicsvo();
            int medalCount = medalPic.size();
            count += medalCount;
            count++;
        }
        count += 2;

    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return itemViewTypeMapping[position];
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row's data; the medal or date for a row is only
        // reachable through positionMappingData.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The ListView only hands back a convertView created for the same view type, which is why
        // each branch can reuse it and cast its tag to its own holder without checking the layout.
        int viewType = getItemViewType(position);
        switch (viewType) {
        case VIEW_TYPE_HEADER:
            convertView = getHeaderView(position, convertView, parent);
            break;
        case VIEW_TYPE_TAIL:
            convertView = getTailView(position, convertView, parent);
            break;
        case VIEW_TYPE_DATE:
            convertView = getDateView(position, convertView, parent);
            break;
        case VIEW_TYPE_MEDAL_LEFT:
            convertView = getLeftMedalView(position, convertView, parent);
            break;
        case VIEW_TYPE_MEDAL_RIGHT:
            convertView = getRightMedalView(position, convertView, parent);
            break;
        default:
            return null;
        }
        return convertView;
    }

    /**
     * Header and tail rows carry no data, so a recycled view is returned unchanged.
     */
    private View getTailView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_medal_type_tail, null);
        }
        return convertView;
    }

    private View getRightMedalView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_medal_type_medal_right, null);
            viewHolder = new ViewHolder();
            viewHolder.medalIcon = (ImageView) convertView.findViewById(R.id.medal_icon);
            viewHolder.medalName = (TextView) convertView.findViewById(R.id.medal_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Positions of this type are always mapped to a MedalPicsVO by initItemViewTypeMappingArr.
        MedalPicsVO medalPic = (MedalPicsVO)positionMappingData.get(position);
        Bitmap medalBitmap = getMedalBitmap(medalPic);
        if (medalBitmap != null) {
            viewHolder.medalIcon.setImageBitmap(medalBitmap);
        } else {
            viewHolder.medalIcon.setImageResource(R.drawable.profile_icon_medal_quanqin);        
        }
        viewHolder.medalName.setText(medalPic.getMedname());
        return convertView;
    }

    private View getLeftMedalView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_medal_type_medal_left, null);
            viewHolder = new ViewHolder();
            viewHolder.medalIcon = (ImageView) convertView.findViewById(R.id.medal_icon);
            viewHolder.medalName = (TextView) convertView.findViewById(R.id.medal_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MedalPicsVO medalPic = (MedalPicsVO)positionMappingData.get(position);
        Bitmap medalBitmap = getMedalBitmap(medalPic);
        if (medalBitmap != null) {
            viewHolder.medalIcon.setImageBitmap(medalBitmap);
        } else {
            viewHolder.medalIcon.setImageResource(R.drawable.profile_icon_medal_quanqin);        
        }
        viewHolder.medalName.setText(medalPic.getMedname());
        return convertView;
    }

    private View getDateView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_medal_type_date, null);
            viewHolder = new ViewHolder();
            viewHolder.date = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String date = (String)positionMappingData.get(position);
        viewHolder.date.setText(date);
        return convertView;
    }

    private View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_medal_type_header, null);
        }
        return convertView;
    }

    /**
     * Shared by date and medal rows: a date row fills only date, and a medal row fills only
     * medalIcon and medalName.
     */
    class ViewHolder {
        TextView date;
        ImageView medalIcon;
        TextView medalName;

    }
    
    /**
     * 根据MedalPicsVO对象获取奖章图片
     * @param medalPic
     * @return
     */
    private Bitmap getMedalBitmap(MedalPicsVO medalPic){
        // A cache hit is decided only by the file's existence. The path is cachePath + attachment
        // guid + ".txt", and the same path is passed to the network loader.
        String medPicId = medalPic.getAttachfileguid();
        String localPicPath = cachePath + medPicId + ".txt";
        File localPic = new File(localPicPath);
        if(localPic.exists()){
            return getLocalBitmap(medalPic,localPicPath);
        }else{
            return getNetBitmap(medalPic,localPicPath);                 
        }
    }
    
    /**
     * 获取本地图片
     * @param medalPic
     * @param localPicPath
     * @return
     */
    private Bitmap getLocalBitmap(MedalPicsVO medalPic,String localPicPath){
        byte[] decodeBytes = FileUtils.readFile2bytes(localPicPath);
        // Passes 50dp, converted to pixels for the current screen, as both target dimensions.
        Bitmap imgBit50 = UTUUtils.decodeBitmapFromByteArray(
                decodeBytes,
                UTUUtils.dip2px(context, 50),
                UTUUtils.dip2px(context, 50));
        return imgBit50;
    }
    
    /**
     * 获取远程图片
     * @param medalPic
     * @return
     */
    private Bitmap getNetBitmap(MedalPicsVO medalPic,String localPicPath){
        // Receives both the guid and the same cache path whose existence getMedalBitmap checks.
        Bitmap netBitmap = UTUUtils.getBitmapFromNet(medalPic.getAttachfileguid(),localPicPath,context);
        return netBitmap;
    }
}
