/*
 * Fills a push-message detail layout from a JSON string stored in the arguments under "data". It
 * shows the title, the first ten characters of the push time, and the content text. Parsing and
 * filling errors are printed and swallowed, so the inflated view is always returned, even when
 * some fields stay empty.
 */
package com.wellebex.ticket.anhui.fragment.push;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.object.PushData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see 文本消息详情Fragment
 */
public class TextMessageDetailFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_textmessage_detail,
                container, false);
        TextView pushTitleText = (TextView) view
                .findViewById(R.id.push_detail_title_text);
        TextView pushTimeText = (TextView) view
                .findViewById(R.id.push_detail_time_text);
        TextView pushContentText = (TextView) view
                .findViewById(R.id.push_detail_content_text);

        // The arguments must carry a "data" string. A parse failure is only printed, and PushData
        // then receives the null jsonPush.
        Bundle args = getArguments();
        JSONObject jsonPush = null;
        try {
            jsonPush = new JSONObject(args.getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            PushData psData = new PushData(jsonPush);
            pushTitleText.setText(psData.getTitle());
            // A push time shorter than ten characters throws here, and the content line after it
            // is then skipped.
            pushTimeText.setText(psData.getPushTime().substring(0, 10));
            // 内容中的 "\n" 字样换成真正的换行
            pushContentText.setText(psData.getContentText().replace("\\n", "\n"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }
}
