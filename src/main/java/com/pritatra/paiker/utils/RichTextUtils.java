/*
 * Builds styled, clickable Android text for feed comments and tagged post content. getComment
 * chooses the plain or the reply layout of makeComment depending on whether the comment has a
 * reply target. Both layouts tint names black and the other text gray, and attach click spans that
 * open a user profile through UiHelper. getContent colors the leading hashtags apart from the
 * body. The span objects in the static fields are shared by every string these methods build.
 */
package com.pritatra.paiker.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.pritatra.paiker.data.entity.NewMainItemEntity;
import com.pritatra.paiker.ui.UiHelper;

import java.util.List;

public class RichTextUtils {
    static ForegroundColorSpan foregroundBlcakSpan = new ForegroundColorSpan(Color.BLACK);
    static ForegroundColorSpan foregroundGraySpan = new ForegroundColorSpan(Color.GRAY);
    static ForegroundColorSpan foregroundblueSpan = new ForegroundColorSpan(Color.parseColor("#00ADFC"));

    static RelativeSizeSpan absoluteSizeSpan = new RelativeSizeSpan(1f);

    public static SpannableStringBuilder getComment(Context context, NewMainItemEntity.CommentListBean commentInfo) {
        // getTo_uid() must be non-null, since equals is called on it directly; an empty target id
        // selects the plain layout.
        if (commentInfo.getTo_uid().equals("") || commentInfo.getTo_uid().length() <= 0) {
            return makeComment(context, commentInfo.getUid(), commentInfo.getNickname(), commentInfo.getContent());
        } else
            return makeComment(context, commentInfo.getUid(), commentInfo.getNickname(), commentInfo.getTo_uid(), commentInfo.getTo_nickname(), commentInfo.getContent());
    }

    /**
     * Renders "nickname:content" with only the nickname clickable; a null or empty nickname is
     * replaced by a fixed default before any lengths are taken.
     */
    public static SpannableStringBuilder makeComment(final Context context, final String uid, String nickname, String content) {
        if (nickname == null || nickname.equals("")) {
            nickname = "拍客用户";
        }

        SpannableStringBuilder comment = new SpannableStringBuilder();
        comment.append(nickname).
                append(":").append(content);

        comment.setSpan(absoluteSizeSpan, 0, comment.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // Black covers the nickname and the gray span below starts at nickname.length(), so
        // "Tom:hi" is black over 0..3 and gray over 3..6, colon included.
        comment.setSpan(foregroundBlcakSpan, 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // 获取用户信息
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                // A click span repaints its own text, so it forces black and drops the default
                // link underline.
                ds.setUnderlineText(false);
                ds.setColor(Color.BLACK);
            }

            @Override
            public void onClick(View widget) {
                UiHelper.toUserInfoActivity(context, uid);
            }
        };
        // EXCLUSIVE_EXCLUSIVE keeps the click range from growing when text is inserted at its
        // edges.
        comment.setSpan(clickableSpan, 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        comment.setSpan(foregroundGraySpan, nickname.length(), comment.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return comment;
    }

    public static SpannableStringBuilder makeComment(final Context context, final String uid, String nickname, final String to_uid, String to_nickname, String content) {
        if (nickname == null || nickname.equals("")) {
            nickname = "拍客用户";
        }
        if (to_nickname == null || to_nickname.equals("")) {
            to_nickname = "拍客用户";
        }

        SpannableStringBuilder comment = new SpannableStringBuilder();
        comment.append(nickname).append(" 回复 ").append(to_nickname)
                .append(":").append(content);


        // Gray is laid over the whole string; the black span and the draw state of both click
        // spans then recolor the two names.
        comment.setSpan(foregroundGraySpan, 0, comment.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        comment.setSpan(absoluteSizeSpan, 0, comment.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        comment.setSpan(foregroundBlcakSpan, 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // 获取用户信息
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.BLACK);
            }

            @Override
            public void onClick(View widget) {
                UiHelper.toUserInfoActivity(context, uid);
            }
        };
        comment.setSpan(clickableSpan1, 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        ClickableSpan clickableSpan2 = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.BLACK);
            }

            @Override
            public void onClick(View widget) {
                UiHelper.toUserInfoActivity(context, to_uid);
            }
        };
        // " 回复 " 占 4 个字符
        comment.setSpan(clickableSpan2, nickname.length() + 4, nickname.length() + to_nickname.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return comment;
    }

    /**
     * tags must be non-null; an empty list leaves size at 0, so the tag span is zero-width and all
     * the text is black.
     */
    public static SpannableStringBuilder getContent(Context context, List<String> tags, String content) {

        SpannableStringBuilder comment = new SpannableStringBuilder();
        int size = 0;
        for (int i = 0; i < tags.size(); i++) {
            comment.append("#" + tags.get(i) + "# ");
            // Each "#tag# " adds the tag length plus 3 for the two '#' and the space: ["a","bc"]
            // gives 4+5 = 9, so 0..9 gets the tag color.
            size = size + tags.get(i).length() + 3;
        }
        comment.append(content);
        comment.setSpan(absoluteSizeSpan, 0, comment.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        comment.setSpan(foregroundblueSpan, 0, size, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        comment.setSpan(foregroundBlcakSpan, size, comment.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return comment;
    }

}
