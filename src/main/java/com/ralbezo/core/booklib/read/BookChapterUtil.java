/*
 * Splits one chapter's text into screen pages by walking a character cursor forward or backward
 * and measuring each character with the display Paint. InitChapterInfo must run first: it stores
 * the Paint, visible width and line count and builds the char array that next, pre, current and
 * preLine move over. The page methods set the cursor, collect lines through getNextLines or
 * getPreLines, and read the cursor back to record each page's begin and end as indices into that
 * array. Blank lines between paragraphs follow Config's setting, so Config.createConfig must
 * already have run.
 */
package com.ralbezo.core.booklib.read;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;

import com.ralbezo.core.booklib.entity.book.BookChapter;
import com.ralbezo.core.booklib.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理每一章txt文本分页的类
 */

public class BookChapterUtil
{
    private Context mContext;

    private BookChapter mchapterinfo = null;

    private Paint mdisplaypaint;
    private float mvisiblewidth;
    private Integer mlinecount;

    public int chapterLen = 0;
    private int position = 0;//当前的字符指针位置
    char[] chars = null;

    /**
     * 初始化章节详情类，处理内容
     *
     * @param mchapterinfo
     * @param paint
     */
    public void InitChapterInfo(Context context, BookChapter mchapterinfo, Paint paint, float visiblewidth, Integer linecount)
    {
        Log.e("InitChapterInfo", "InitChapterInfoStart====" + System.currentTimeMillis());
        mContext = context;
        mdisplaypaint = paint;
        mvisiblewidth = visiblewidth;
        mlinecount = linecount;

        this.mchapterinfo = mchapterinfo;

        Log.e("InitChapterInfo", "setChapterContentStart====" + System.currentTimeMillis());
        // chapterLen and every page begin/end refer to the display text. The chapter keeps its own
        // content, so a chapter laid out again (from the cache, or after a cancelled turn) is
        // formatted once, not once more.
        chars = StringUtils.GetDisplayTXTContent(context, mchapterinfo.getChapterContent(), true).toCharArray();
        chapterLen = chars.length;
        Log.e("InitChapterInfo", "setChapterContentEnd====" + System.currentTimeMillis());
    }

    /**
     * 更新阅读界面宽高
     *
     * @param visiblewidth
     * @param linecount
     */
    public void UpdateChapterInfo(float visiblewidth, Integer linecount)
    {
        mvisiblewidth = visiblewidth;
        mlinecount = linecount;
    }

    public Integer getMlinecount()
    {
        return mlinecount;
    }

    public void setMlinecount(Integer mlinecount)
    {
        this.mlinecount = mlinecount;
    }

    public Integer getChapterLen()
    {
        return chapterLen;
    }

    public void setChapterLen(Integer len)
    {
        this.chapterLen = len;
    }

    /**
     * 移动到下一个字符
     *
     * @return
     */
    public int next(boolean stay)
    {
        // With stay true this is a peek: position rises, the character is read and position drops
        // back, which lets getNextLines look ahead before consuming. Past the end, position is
        // clamped to chapterLen and -1 is returned without stepping back.
        ++position;
        if (position > chapterLen)
        {
            position = chapterLen;
            return -1;
        }
        char result = current();
        if (stay)
        {
            position--;
        }
        return result;
    }

    /**
     * 返回当前字符
     *
     * @return
     */
    public char current()
    {
        try
        {
            // Any index outside chars, including position == chapterLen, lands in the catch, which
            // logs the index and returns '\0'.
            return chars[position];
        } catch (Exception e)
        {
            Log.e("read", position + "");
            return '\0';
        }
    }

    /**
     * 返回上一个换行符前面的行
     *
     * @return
     */
    public char[]  preLine()
    {
        if (position <= 0)
        {
            return null;
        }
        // Collects the characters between the previous break and the cursor: for "ab\ncd" at
        // position 5 it returns "cd" and leaves position on the '\n' at 2; the next call returns
        // "ab" and stops at 0, and a third returns null.
        String line = "";
        int c;
        while (position >= 0)
        {
            c = pre(false);
            if (c == -1)
            {
                break;
            }
            else
            {
                String t = (char) c + "";
                if (t.equals("\n"))
                {
                    c = pre(true);
                    t = (char) c + "";
                    // For "\r\n" the '\r' is consumed too, so the cursor rests on it and the next
                    // call starts on the text before the pair.
                    if(t.equals("\r"))
                    {
                        pre(false);//扣去此\r
                    }
                    break;
                }
                line = (char) c + line;
            }
        }
        return line.toCharArray();
    }

    /**
     * 移动到上一个字符
     *
     * @return
     */
    public int pre(boolean stay)
    {
        --position;
        if (position < 0)
        {
            position = 0;
            return -1;
        }
        char result = current();
        if (stay)
        {
            position++;
        }
        return result;
    }

    public Integer getPosition()
    {
        return position;
    }

    public void setPosition(Integer position)
    {
        this.position = position;
    }


    public TRPage getCurrentPage(int begin)
    {
        // Starting one before begin makes the first next() read chars[begin]; the end recorded
        // afterwards is the index of the last character placed on the page.
        setPosition(begin - 1);
        TRPage page = new TRPage();
        page.setBegin(begin);
        page.setLines(getNextLines());
        page.setEnd(getPosition());//到此处position为此段的最后一个字符
        return page;
    }


    /**
     * 下一页文本
     *
     * @param begin
     * @return
     */
    public TRPage getNextPage(int begin)
    {
        // Begin 0 is laid out from index 0 itself, because the general path below would skip
        // chars[begin].
        if(begin==0)
        {
            return getCurrentPage(0);
        }
        // begin is the previous page's end, so reading starts one past it: after a page ending at
        // 120 this page begins at 121.
        setPosition(begin);
        TRPage page = new TRPage();
        page.setBegin(begin + 1);
        page.setLines(getNextLines());
        Log.e("end", getPosition() + "");
        page.setEnd(getPosition());//到此处position为此段的最后一个字符

        return page;
    }

    /**
     * 上一页文本
     *
     * @param end
     * @return
     */
    public TRPage getLastPage(int end)
    {
        setPosition(end + 1);
        TRPage page = new TRPage();
        page.setEnd(end);
        page.setLines(getPreLines());
        page.setBegin(getPosition());

        return page;
    }

    /**
     * 上一页文本
     *
     * @param end
     * @return
     */
    public TRPage getPrePage(int end)
    {
        // Here end is the begin of the following page: with 121 the backward walk starts at 120,
        // which is also recorded as this page's end.
        setPosition(end);
        TRPage page = new TRPage();
        page.setEnd(end - 1);
        Log.e("end", (getPosition() - 1) + "");

        page.setLines(getPreLines());
        Log.e("begin", getPosition() + "");

        page.setBegin(getPosition());

        return page;
    }

    /*
     * 下一页内容
     */
    public List<String> getNextLines()
    {
        List<String> lines = new ArrayList<String>();
        String line = "";
        float width = 0;
        while (next(true) != -1)
        {
            String temp = (char) next(false) + "";
            // A '\r' counts as a break only when a '\n' follows it; a lone '\r' falls through and
            // is measured as text.
            if ((temp.equals("\r") && ((char) next(true) + "").equals("\n")) || temp.equals("\n"))
            {
                if(!temp.equals("\n"))//遇到了\r\n换行的段落，则要跳过这两个字符
                {
                    next(false);
                }
                if (!line.isEmpty())//加入该非空行，连续的换行符不产生空行
                {
                    lines.add(line);
                    if (Config.getInstance().isDisplayblankline()) {
                        lines.add("");
                    }
                    line = "";
                    // Uses >= because the optional blank line can take the count one past
                    // mlinecount.
                    if (lines.size() >= mlinecount)
                    {
                        break;
                    }
                    width = 0;
                }
            }
            else
            {
                float fontwidth = mdisplaypaint.measureText(temp);
                width += fontwidth;
                // Wrap example: with visible width 100 and 30 per character, the fourth character
                // makes 120, so three characters go out as a line and the fourth starts the next
                // one with width 30.
                if (width > mvisiblewidth)
                {
                    lines.add(line);
                    line = temp;
                    width = fontwidth;
                }
                else
                {
                    line += temp;
                }
            }
            if (lines.size() != mlinecount)
            {
                continue;
            }
            if (!line.isEmpty())//不是空行
            {
                // The character that began the unfinished line is given back, so the following
                // page starts with it instead of dropping it.
                position--;//让此字符下一个行显示
            }
            break;
        }

        if (!line.isEmpty() && lines.size() < mlinecount)
        {
            lines.add(line);
        }
        return lines;
    }


    /**
     * 上一页内容
     *
     * @return
     */
    public List<String> getPreLines()
    {
        List<String> lines = new ArrayList<String>();
        String line = "";
        float width = 0;
        // Whole paragraphs are taken backward, each wrapped forward into lines and prepended with
        // an optional blank line before them, until the count reaches mlinecount or the chapter
        // start is reached.
        char[] templine = preLine();
        while (templine != null)
        {
            List<String> onelines = new ArrayList<>();
            width = 0;
            line = "";
            for (int i = 0; i < templine.length; i++)
            {
                char font = templine[i];
                width += mdisplaypaint.measureText(font + "");
                if (width > mvisiblewidth)
                {
                    onelines.add(line);
                    line = "";
                    line = line + (font + "");
                    width = 0;
                    width += mdisplaypaint.measureText(font + "");
                    continue;
                }
                line = line + (font + "");
            }
            if (!line.isEmpty())
            {
                onelines.add(line);
            }
            if (onelines.size() > 0)
            {
                lines.addAll(0, onelines);
                if (Config.getInstance().isDisplayblankline()) {
                    lines.add(0, "");
                }
            }
            if (lines.size() >= mlinecount)
            {
                break;
            }
            templine = preLine();
        }

        List<String> msglines = new ArrayList<String>();
        int mpress = 0;
        // Keeps only the last mlinecount lines, those nearest the page end, and totals the
        // characters of the dropped top lines in mpress.
        for (int i = lines.size() - 1; i >= 0; i--)
        {
            if (msglines.size() < mlinecount) {
                msglines.add(0, lines.get(i));
            } else {
                mpress += lines.get(i).length();
            }
        }
        if (mpress > 0) {
            // Moves the cursor forward past the dropped text so the page begins where its kept
            // lines start: with 18 dropped characters it moves 20 ahead when not at index 0, or
            // exactly 18 at index 0.
            if (getPosition() > 0) {
                setPosition(getPosition() + mpress + 2);
            } else {
                setPosition(getPosition() + mpress);
            }

        }
        return msglines;
    }
}
