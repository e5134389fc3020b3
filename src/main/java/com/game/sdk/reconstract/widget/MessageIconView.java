/*
 * Shows a small centered white label whose text and background depend on an integer message type
 * passed to setData. Background drawables are looked up by resource name at run time in the
 * package that Config names, not through compiled resource constants. Type 5 also reads the
 * ismHasWsy flag from ConfigManager. Unlisted types fall back to the 普通 label on a red background.
 */
package com.game.sdk.reconstract.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.manager.ConfigManager;

/**
 * @ClassName: MessageIconView
 * @Description: 消息中心标签控件
 */

public class MessageIconView extends TextView {

    public MessageIconView(Context context) {
        super(context);
    }

    public MessageIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置消息标签控件的类型
     *
     * @param type
     */
    public void setData(int type) {
        // Styling is applied again on every call, so any constructor can be used and setData can
        // be called again to switch the type.
        setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        setTextColor(Color.parseColor("#ffffff"));
        // A plain float size is taken in scaled pixels, the TextView default unit.
        setTextSize(10);
        switch (type) {
            case 0://公告
                setText("公告");
                // If no drawable has that name, the lookup yields 0 and setBackgroundResource(0)
                // leaves the label with no background.
                setBackgroundResource(getDrawableByName("bg_message_type_notice_blue"));
                break;
            case 1://资讯
                setText("资讯");
                setBackgroundResource(getDrawableByName("bg_message_type_guides_orange"));
                break;
            case 2://新闻
                setText("新闻");
                setBackgroundResource(getDrawableByName("bg_message_type_guides_orange"));
                break;
            case 3://攻略
                setText("攻略");
                setBackgroundResource(getDrawableByName("bg_message_type_guides_orange"));
                break;
            case 4://活动
                setText("活动");
                setBackgroundResource(getDrawableByName("bg_message_type_notice_blue"));
                break;
            case 5:
                // When ismHasWsy is true, type 5 looks the same as the default case; otherwise it
                // becomes the VIP label on a brown background.
                if (ConfigManager.getInstance().ismHasWsy()) {
                    setText("普通");
                    setBackgroundResource(getDrawableByName("bg_message_type_remind_red"));
                }else{
                    setText("VIP");
                    setBackgroundResource(getDrawableByName("bg_message_type_vip_brown"));
                }
                break;
            // Codes 60 through 64 all share the reminder label and red background.
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
                setText("提醒");
                setBackgroundResource(getDrawableByName("bg_message_type_remind_red"));
                break;
            // Every other code, negatives included, lands here.
            default:
                setText("普通");
                setBackgroundResource(getDrawableByName("bg_message_type_remind_red"));
                break;
        }
    }

    /**
     * Resources.getIdentifier returns 0 when the package named by Config.getPackageName() has no
     * drawable of this name.
     */
    public int getDrawableByName(String name) {
        return getContext().getResources().getIdentifier(name,
                "drawable", Config.getPackageName());
    }
}
