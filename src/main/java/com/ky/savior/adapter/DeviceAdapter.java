/*
 * Renders each GroupDeviceBean card as one RecyclerView row, inflating the group layout when
 * groupId is above 0 and the single-device layout otherwise. The first device in the card's list
 * drives everything shown: which of four panels is visible, the heat gear image, the timer text
 * and the battery text. Every clickable view reports to one OnItemClickListener with the row's
 * current adapter position, and the caller tells the views apart by id. The heat button first
 * writes a new gear into every device bean of the card, then reports the click and redraws the
 * row. setOnItemClickListener and setDraglistener must be called before rows are clicked or
 * touched, because the handlers call them directly.
 */
package com.ky.savior.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ky.savior.R;
import com.ky.savior.bean.DeviceBean;
import com.ky.savior.bean.GroupDeviceBean;
import com.ky.savior.inter.startDragListener;
import com.ky.savior.tools.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧主页列表：单个设备或一组设备一行，按首个设备的 viewState 显示
 * 1 加热/定时/编辑/更多，2 面板（删除/定时/关机/返回），3 剩余时间，4 删除确认。
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.MyViewHolder> {
    /**
     * Used to inflate row layouts and to read string resources.
     */
    private Context mContext;

    private List<GroupDeviceBean> myList;
    /**
     * Ids of the cards whose checkbox shows as ticked in edit mode; compared against
     * GroupDeviceBean.getId() on each bind.
     */
    List<Long> dId = new ArrayList<>();
    /**
     * When true, rows show their checkbox and pressing the type icon starts a drag.
     */
    public boolean openEdit = false;
    //给item添加点击事件
    private DeviceAdapter.OnItemClickListener onItemClickListener;
    //拖拽回调
    private startDragListener mDragStartListener;

    /**
     * Indexed by the device's heatGear, so gears 0 to 3 map to these four images in order.
     */
    private static final int[] GEARS = {R.mipmap.gear_pause, R.mipmap.gear_l_select, R.mipmap.gear_m_select, R.mipmap.gear_h_select};
    /**
     * Ids from both row layouts; each holder keeps only the ids its own inflated layout contains,
     * and all of them share one click listener.
     */
    private static final int[] CLICKS = {R.id.ivArrange, R.id.ivGC1Arrange, R.id.chkSelect, R.id.chkGC1Select,
            R.id.llMore, R.id.llGC1More, R.id.llC0More, R.id.ivC2Close, R.id.ivGC2Close, R.id.ivC2Timer, R.id.ivGC2Timer,
            R.id.ivC2OnOff, R.id.ivGC2OnOff, R.id.llC2Back, R.id.llGC2Back, R.id.llC3Back, R.id.llGC3Back,
            R.id.tvC4Yes, R.id.tvGC4Yes, R.id.tvC4No, R.id.tvGC4No, R.id.llC4Back, R.id.llGC4Back};
    /**
     * Panel at index i is shown only when the first device's viewState equals i + 1, so viewState
     * 1 to 4 selects one panel and any other value hides all four.
     */
    private static final int[] PARTS = {R.id.llC1, R.id.llC2, R.id.llC3, R.id.llC4};

    public DeviceAdapter(Context context, List<GroupDeviceBean> list) {
        this.mContext = context;
        this.myList = list;
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void setData(List<GroupDeviceBean> list) {
        this.myList = list;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself, so a later clearIDS empties that same list; rows are not
     * redrawn until their next bind.
     */
    public void setIDS(List<Long> ids) {
        this.dId = ids;
    }

    /**
     * Does not notify the adapter, so ticked checkboxes stay on screen until rows are rebound.
     */
    public void clearIDS() {
        this.dId.clear();
    }

    /**
     * Rebinds every row so checkboxes appear or disappear at once.
     */
    public void setOpenEdit(boolean openedit) {
        openEdit = openedit;
        notifyDataSetChanged();
    }

    public boolean getOpenEdit() {
        return openEdit;
    }

    /**
     * Returns 1 for a group card and 0 for a single device; groupId must be non-null because it is
     * unboxed here.
     */
    @Override
    public int getItemViewType(int position) {
        // groupId > 0 是分组行
        return myList.get(position).getGroupId().intValue() > 0 ? 1 : 0;
    }

    @NonNull
    @Override
    public DeviceAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row itself while the parent still
        // supplies layout params.
        View view = LayoutInflater.from(mContext).inflate(viewType == 1 ? R.layout.adapter_group_device_item : R.layout.adapter_device_item, parent, false);
        return new DeviceAdapter.MyViewHolder(view);
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull final DeviceAdapter.MyViewHolder holder, final int position) {
        GroupDeviceBean group = myList.get(position);
        final List<DeviceBean> curlist = group.getGroupDevList();
        // The card's device list must hold at least one device, since only the first one is read
        // for display.
        DeviceBean temdev = curlist.get(0);
        // 首个设备决定显示状态；未连接的单个设备不显示加热控件，只显示 llC0More
        boolean offline = group.getGroupId() == 0 && temdev.getConnectionStatu() != 2;
        for (int i = 0; i < PARTS.length; i++) {
            // With viewState 3, only llC3 (index 2) is made visible and the other three are set to
            // GONE.
            holder.parts[i].setVisibility(temdev.getViewState() == i + 1 ? View.VISIBLE : View.GONE);
        }
        holder.heat.setVisibility(offline ? View.GONE : View.VISIBLE);
        holder.mpvTimingTime.setVisibility(offline ? View.GONE : View.VISIBLE);
        holder.more.setVisibility(offline ? View.GONE : View.VISIBLE);
        // c0More is null when the inflated layout has no llC0More view.
        if (holder.c0More != null) holder.c0More.setVisibility(offline ? View.VISIBLE : View.GONE);
        holder.chk.setVisibility(openEdit ? View.VISIBLE : View.GONE);
        // Set on every bind because recycled holders would otherwise keep another card's ticked
        // state.
        holder.chk.setChecked(dId.contains(group.getId()));

        // A card with several devices shows the group icon and name chosen by the first device's
        // sub type.
        if (curlist.size() > 1) {
            holder.ivType.setImageResource(CommonUtil.getGroupPhotoIdBySubType(temdev.getDeviceSubType()));
            holder.tvName.setText(CommonUtil.getGroupNameBySubType(mContext, temdev.getDeviceSubType()));
        } else {
            // Sub type 0 falls back to the photo chosen by device type.
            holder.ivType.setImageResource(temdev.getDeviceSubType() == 0 ? CommonUtil.getPhotoIdByType(temdev.getDeviceType()) : CommonUtil.getPhotoIdBySubType(temdev.getDeviceSubType()));
            holder.tvName.setText(temdev.getDeviceName());
        }
        holder.tvElectricity.setText(temdev.getElectricQuantity() + "%");
        // A gear outside 0 to 3 leaves whatever image the recycled view already had.
        if (temdev.getHeatGear() >= 0 && temdev.getHeatGear() < GEARS.length) {
            holder.heat.setImageResource(GEARS[temdev.getHeatGear()]);
        }
        int time = temdev.getTimingTime();
        // With timingTime 125 this shows "2" before the timer_min text, and the next line shows
        // "2:05" after the timer2 text.
        holder.mpvTimingTime.setText(time / 60 + mContext.getString(R.string.timer_min));
        holder.tvTimer.setText(mContext.getString(R.string.timer2) + String.format("%d:%02d", time / 60, time % 60));

        // 拖拽后行会移动，点击时取当前位置
        View.OnClickListener report = view -> onItemClickListener.onItemClick(view, holder.getAdapterPosition());
        // Listeners are reassigned on each bind so they capture this holder, whose adapter
        // position is read at click time.
        for (View view : holder.clicks) {
            view.setOnClickListener(report);
        }
        // 加热：先按 1、2、3、1 递增档位（组内每个设备），再上报，MainActivity 发送首个设备的档位
        View.OnClickListener step = view -> {
            // 0 becomes 1, 1 becomes 2, 2 becomes 3 and 3 wraps to 1, so a paused device starts at
            // the lowest gear.
            int gear = temdev.getHeatGear() % 3 + 1;
            for (DeviceBean deviceBean : curlist) {
                deviceBean.setHeatGear(gear);
            }
            // The beans are updated before reporting, so the listener already sees the new gear;
            // the row is then redrawn to show its image.
            onItemClickListener.onItemClick(view, holder.getAdapterPosition());
            notifyItemChanged(holder.getAdapterPosition());
        };
        holder.heat.setOnClickListener(step);
        // Tapping the timer text steps the gear exactly as the heat icon does.
        holder.mpvTimingTime.setOnClickListener(step);
        // 编辑模式下按住类型图标开始拖拽
        holder.ivType.setOnTouchListener((view, event) -> {
            if (openEdit && event.getAction() == MotionEvent.ACTION_DOWN) {
                mDragStartListener.startDragItem(holder);
            }
            // Returning false lets the touch go on to the view's normal handling after the drag is
            // started.
            return false;
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list.
        return myList == null ? 0 : myList.size();
    }

    /**
     * Looks up each view once; whether the row is a group row is inferred from the presence of
     * ivGC1Heat, and the group-specific ids are chosen from that.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivType, heat;
        private TextView tvName, tvElectricity, mpvTimingTime, tvTimer;
        private CheckBox chk;
        private View more, c0More;
        private View[] parts = new View[PARTS.length];
        private List<View> clicks = new ArrayList<>();

        public MyViewHolder(@NonNull View view) {
            super(view);
            ivType = view.findViewById(R.id.ivType);
            tvName = view.findViewById(R.id.tvName);
            tvElectricity = view.findViewById(R.id.tvElectricity);
            mpvTimingTime = view.findViewById(R.id.mpvTimingTime);
            tvTimer = view.findViewById(R.id.tvTimer);
            // Only the group layout is expected to contain ivGC1Heat, so this picks the heat,
            // checkbox and more views of the right layout.
            boolean group = view.findViewById(R.id.ivGC1Heat) != null;
            heat = view.findViewById(group ? R.id.ivGC1Heat : R.id.ivHeat);
            chk = view.findViewById(group ? R.id.chkGC1Select : R.id.chkSelect);
            more = view.findViewById(group ? R.id.llGC1More : R.id.llMore);
            c0More = view.findViewById(R.id.llC0More);
            for (int i = 0; i < PARTS.length; i++) {
                parts[i] = view.findViewById(PARTS[i]);
            }
            for (int id : CLICKS) {
                View click = view.findViewById(id);
                // Ids missing from this layout are skipped so the list holds only views that
                // exist.
                if (click != null) clicks.add(click);
            }
        }
    }

    /**
     * Receives the press on a type icon while edit mode is on.
     */
    public void setDraglistener(startDragListener startDragListener) {
        this.mDragStartListener = startDragListener;
    }

    /**
     * The single receiver for every row click, including heat steps.
     */
    public void setOnItemClickListener(DeviceAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
