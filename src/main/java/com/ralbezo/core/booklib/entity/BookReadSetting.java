/*
 * Holds the reader's page layout and display preferences, and derives from them the measurements a
 * page renderer needs: margins, glyph sizes, line spacing, lines per page, characters per line and
 * word gap. SetPagePara or SetDefault supply the page size. UpdateSetting recomputes the top
 * margin, glyph metrics and word gap for the current font sizes. SetDefault also picks a body font
 * size that fits the page height, and ClearSetting resets the stored preferences before calling
 * SetDefault. The margin and line count getters read the metrics these methods store, so they
 * match the current page and font only after one of them has run, and pageBackgroundPic drives the
 * colour lookups and the background draw type.
 */
package com.ralbezo.core.booklib.entity;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.utility.file.FileUtils;

import java.io.File;

/**
 * 阅读的设置
 */
public class BookReadSetting {
    /**
     * 显示页面的宽度
     */
    private Integer pagewidth = 0;
    /**
     * 显示页面的高度
     */
    private Integer pageheight=0;
    /**
     * 显示页面的边距
     */
    private Integer topmargin=20;
    /**
     * 翻页类型
     */
    private Integer pageTurnType = 1;
    /**
     * 页面背景样式
     */
    private Integer pageBackgroundPic=3;//background default image

    /**
     * Gap type 1, 2 or 3, which selects the spacing factor in getDisplayLineGapSetting; any other
     * value acts as a factor of 1.0.
     */
    private Integer displayLineGapType=1;
    /**
     * 字间的间隔
     */
    private Integer displayWordGap=0;
    /**
     * 每行的字数
     */
    private Integer lineWordCount=0;
    /**
     * 按首字节判断排版类型
     */
    private boolean pageTypeOnlyByFirstPos =true;//default is only by firstpos;
	/**
     * 当为仿真翻页时，点击中间翻页时，翻页方向 default is vertical
     */
    private boolean pageTurnVerticalWhenCurlAndMidClick=true;
    private String displayFontName = "";
    /**
     * Font file path: empty asks setDisplayFont to look in the app folder's font directory,
     * "default" keeps the system typeface, and anything else is loaded as a file.
     */
    private String displayFontPathString="";
    /**
     * 显示的字体大小
     */
    private Integer displayFontSize=0;
    /**
     * 顶部底部的标头字体大小
     */
    private Integer infoFontSize=0;
    /**
     * 显示的字体宽度
     */
    private float displayFontWidth=0;
    /**
     * 显示的字体高度
     */
    private float displayFontHeight=0;
    /**
     * 顶部底部的标头字体宽度
     */
    private float infoFontWidth=0;
    /**
     * 顶部底部的标头字体高度
     */
    private float infoFontHeight=0;
    /**
     * 是否显示段后空行
     */
    private boolean displayblankline = true;
    /**
     * 是否按百分比显示电量
     */
    private Boolean displayBatteryByPercent=false;
    /**
     * 阅读时是否全屏阅读
     */
    private Boolean fullscreenwhenread=false;
    /**
     * 显示头部信息 即 书名 章节 字数 等内容
     * */
    private Boolean displayTopReadInfo=true;
    /**
     * 显示尾部信息 即 时分 电量 等内容
     * */
    private Boolean displayFootReadInfo=true;
    /**
     * 每页行数
     */
    private Integer displayLineCount=0;
    private float displayBlankLineSetting=1.5f;

    private Boolean isSystemBrightness=false;
    /**
     * Brightness level, 60 by default and again after ClearSetting.
     */
    private int brightness=60;
    private Boolean isBrightWhenRead = true;
    private Boolean isTurnPageByVolume = true;
    private Boolean isFullScreenNextPage = false;

    private Boolean isfromsave = false;

    /**
     * Picks the typeface for the paint from displayFontPathString and returns the same paint. It
     * starts from a system typeface created by family name. An empty path triggers a lookup of a
     * font file under the app folder, and "default" keeps the system typeface. Any other value is
     * loaded as a font file. An exception while loading a set path is swallowed, and the paint
     * keeps whatever typeface it had before.
     */
    public Paint setDisplayFont(Context context, Paint p)
    {
        Typeface typeface = Typeface.create("宋体", Typeface.NORMAL);
        try {
            if (displayFontPathString.equalsIgnoreCase(""))
            {

                try
                {
                    String fontPath =  FileUtils.GetAppFold(context) + "/font/ycqh.ttf";
                    File f = new File(fontPath);
                    if (f.exists()) {
                        // The path is stored before loading, so later calls take the direct-load
                        // branch even if createFromFile throws here.
                        displayFontPathString = fontPath;
                        typeface = Typeface.createFromFile(displayFontPathString);
                    }
                }catch(Exception ex)
                {
                }
            }
            else if (displayFontPathString.equalsIgnoreCase("default"))
            {

            } else {
                typeface = Typeface.createFromFile(displayFontPathString);
            }
            if(typeface!=null) p.setTypeface(typeface);
        }catch(Exception ex)
        {
        }

        return p;
    }
    /**
     * Maps background index 1 to 11 to the body text colour. Indices 6 to 9 return a
     * resource-reference string rather than a hex code, so callers must handle both forms. Any
     * other index keeps the initial black value.
     */
    public String GetDisplayTextColor()
    {
        String displayColor = "#000000";
        switch (pageBackgroundPic){
            case 1:
                displayColor = "#57574F";
                break;
            case 2:
                displayColor = "#000000";
                break;
            case 3:
                displayColor = "#513E1E";
                break;
            case 4:
                displayColor = "#684B45";
                break;
            case 5:
                displayColor = "#869599";
                break;
            case 6:
                displayColor = "@color/white_color";
                break;
            case 7:
                displayColor = "@color/white_color";
                break;
            case 8:
                displayColor = "@color/white_color";
                break;
            case 9:
                displayColor = "@color/white_color";
                break;
            case 10:
                displayColor = "#3B3427";
                break;
            case 11:
                displayColor = "#000000";
                break;
            default:
                break;
        }
        return displayColor;
    }

    public Integer getDisplayWordGap() {

        return displayWordGap;
    }

    public Integer getLineWordCount() {
        return lineWordCount;
    }

    public float getDisplayFontWidth() {
        return displayFontWidth;
    }

    public float getDisplayFontHeight() {
        return displayFontHeight;
    }

    public Integer getDisplayLineGapType() {
        return displayLineGapType;
    }

    public float getDisplayBlankLineSetting() {
        return displayBlankLineSetting;
    }

    public void SetDisplayLineGapType(int gaptype)
    {
        displayLineGapType = gaptype;
    }
    /**
     * Returns line spacing as a multiple of glyph height, chosen by gap type and by whether blank
     * lines after paragraphs are shown. With blank lines on, type 1 gives 0.6, type 2 gives 0.3
     * and type 3 gives 0.8. With them off, type 1 keeps 1.0, type 2 gives 0.7 and type 3 gives
     * 1.2. getDisplayLineGap, getDisplayLineCount and SetDefault all read this factor, so editing
     * the table changes both the line count and the font size SetDefault picks.
     */
    public float getDisplayLineGapSetting() {
        float fres = 1f;
        if (displayblankline == true) {
            switch (displayLineGapType) {
                case 1:
                    fres = 0.6F;
                    break;
                case 2:
                    fres = 0.3F;
                    break;
                case 3:
                    fres = 0.8F;
                    break;
            }
        } else {
            switch (displayLineGapType) {
                case 1:
                    // 保持默认值
                    break;
                case 2:
                    fres = 0.7F;
                    break;
                case 3:
                    fres = 1.2F;
                    break;
            }
        }
        return fres;
    }

    /**
     * Example: glyph height 40, blank lines on and type 1 give 0.6 × 40 = 24 pixels between lines.
     */
    public float getDisplayLineGap() {
        //使用displayFontHeight,最准确
        return getDisplayLineGapSetting() * displayFontHeight;
    }

    public float getInfoFontWidth() {
        return infoFontWidth;
    }

    public float getInfoFontHeight() {
        return infoFontHeight;
    }
    public Integer getInfoFontSize() {
        return infoFontSize;
    }
    public void setInfoFontSize(int infofontsize){

        infoFontSize = infofontsize;
    }

    public float getTopMargin() {
        return topmargin;
    }
    /**
     * Scales the top margin by 2.5 and by the page aspect ratio. Topmargin 20 on a 720×1280 page
     * gives 20 × 2.5 × 720 / 1280 = 28.125. The arithmetic is in double, so a zero page height
     * yields infinity or NaN rather than an exception, and the page size must be set first.
     */
    public float getSideMargin()
    {
        return (float)(topmargin*2.5*pagewidth/pageheight);
    }
    /**
     * With the header shown, the top reserve is three margins plus the info glyph height;
     * otherwise it is two margins. For example, margin 20 and info height 25 give 85 or 40.
     */
    public float getUpMargin() {
        if (displayTopReadInfo == true)
            return topmargin + getInfoFontHeight() + topmargin * 2;
        else
            return topmargin * 2;
    }
    /**
     * With the footer shown, the reserve is two margins plus the info glyph height, else two
     * margins; margin 20 and info height 25 give 65 or 40.
     */
    public float getDownMargin(){
        if(displayFootReadInfo==true)
            return topmargin + getInfoFontHeight() + topmargin;
        else
        return topmargin * 2;
    }
    public int GetBackgroundDrawType() {
        // 背景 3、4 使用类型 2，其余使用类型 1
        int res =1;
        switch (pageBackgroundPic){
            case 3:
            case 4:
                res =2;
                break;
            default:
                res =1;
                break;
        }
        return res;
    }

    /**
     * Banner text colour for each background index. Only indices 5 and 10 map to hex codes; the
     * other mapped indices return the white resource reference, and unknown indices give black.
     */
    public String GetBannerTextColor() {

        String displayColor = "#000000";
        switch (pageBackgroundPic){
            case 1:
                displayColor = "@color/white_color";
                break;
            case 2:
                displayColor = "@color/white_color";
                break;
            case 3:
                displayColor = "@color/white_color";
                break;
            case 4:
                displayColor = "@color/white_color";
                break;
            case 5:
                displayColor = "#384042";
                break;
            case 6:
                displayColor = "@color/white_color";
                break;
            case 7:
                displayColor = "@color/white_color";
                break;
            case 8:
                displayColor = "@color/white_color";
                break;
            case 9:
                displayColor = "@color/white_color";
                break;
            case 10:
                displayColor = "#87A483";
                break;
            case 11:
                displayColor = "@color/white_color";
                break;
            default:
                break;
        }
        return displayColor;
    }

    /**
     * Banner background colour for each index, each a hex code. For indices 1, 3, 4, 5, 10 and 11
     * it equals the body text colour from GetDisplayTextColor.
     */
    public String GetBannerBackgroundColor() {
        String displayColor = "#000000";
        switch (pageBackgroundPic){
            case 1:
                displayColor = "#57574F";
                break;
            case 2:
                displayColor = "#829373";
                break;
            case 3:
                displayColor = "#513E1E";
                break;
            case 4:
                displayColor = "#684B45";
                break;
            case 5:
                displayColor = "#869599";
                break;
            case 6:
                displayColor = "#3CB49C";
                break;
            case 7:
                displayColor = "#21727D";
                break;
            case 8:
                displayColor = "#8EB2DB";
                break;
            case 9:
                displayColor = "#187C63";
                break;
            case 10:
                displayColor = "#3B3427";
                break;
            case 11:
                displayColor = "#000000";
                break;
            default:
                break;
        }
        return displayColor;
    }


    /**
     * Header and footer info colour. The table matches GetDisplayTextColor index for index,
     * including the resource-reference strings for 6 to 9.
     */
    public String GetDispayInfoColor() {
        String displayColor = "#000000";
        switch (pageBackgroundPic){
            case 1:
                displayColor = "#57574F";
                break;
            case 2:
                displayColor = "#000000";
                break;
            case 3:
                displayColor = "#513E1E";
                break;
            case 4:
                displayColor = "#684B45";
                break;
            case 5:
                displayColor = "#869599";
                break;
            case 6:
                displayColor = "@color/white_color";
                break;
            case 7:
                displayColor = "@color/white_color";
                break;
            case 8:
                displayColor = "@color/white_color";
                break;
            case 9:
                displayColor = "@color/white_color";
                break;
            case 10:
                displayColor = "#3B3427";
                break;
            case 11:
                displayColor = "#000000";
                break;
            default:
                break;
        }
        return displayColor;
    }


    /**
     * Counts how many text lines fit between the header and footer reserves. With both shown, the
     * usable height loses five margins plus 6/5 of the info glyph height; with neither shown, it
     * loses four margins. With the header only it loses five margins, and with the footer only
     * four, each also minus 3/5 of the info height. Since n lines need n heights plus n−1 gaps,
     * the count is floor((space + gap) / (height + gap)). Example: page 1280, margin 20, info
     * height 25, glyph 40 and factor 0.6 give space 1150 and gap 24, so 1174 / 64 = 18.3 and 18
     * lines.
     */
    public Integer getDisplayLineCount()
    {
        float extraspace = pageheight;
        if(displayFootReadInfo==true && displayTopReadInfo==true)
            extraspace = pageheight - topmargin * 5-this.getInfoFontHeight()*6.0f/5.0f;
        else if (displayFootReadInfo==false && displayTopReadInfo==false)
            extraspace = pageheight-topmargin*4;
        else
        {
            if(displayTopReadInfo==true)
                extraspace = pageheight-topmargin*5-this.getInfoFontHeight()*3.0f/5.0f;
            if(displayFootReadInfo==true)
                extraspace = pageheight-topmargin*4-this.getInfoFontHeight()*3.0f/5.0f;
        }
        // Needs displayFontHeight measured first; with a zero height the divisor is zero and the
        // int cast clamps the non-finite quotient.
        int res = (int)Math.floor((extraspace+(double)((this.getDisplayLineGapSetting())*this.displayFontHeight))/(double)(this.displayFontHeight+(this.getDisplayLineGapSetting())*this.displayFontHeight));
        return res;
    }


    public void setPageTurnType(Integer pageTurnType) {
        this.pageTurnType = pageTurnType;
    }

    public Integer getPageTurnType() {
        return pageTurnType;
    }

    public void setPageBackgroundPic(Integer pageBackgroundPic) {
        this.pageBackgroundPic = pageBackgroundPic;
    }

    public Integer getPageBackgroundPic() {
        return pageBackgroundPic;
    }

    public void setPageTypeOnlyByFirstPos(boolean pageTypeByFirstPos) {
        this.pageTypeOnlyByFirstPos = pageTypeByFirstPos;
    }

    public boolean isPageTypeOnlyByFirstPos() {
        return pageTypeOnlyByFirstPos;
    }
    public void setPageTurnVerticalWhenCurlAndMidClick(boolean IsVertical) {
        this.pageTurnVerticalWhenCurlAndMidClick = IsVertical;
    }

    public boolean isPageTurnVerticalWhenCurlAndMidClick() {
        return pageTurnVerticalWhenCurlAndMidClick;
    }
    public void setDisplayFontName(String displayFontName) {
        this.displayFontName = displayFontName;
    }

    public String getDisplayFontName() {
        return displayFontName;
    }
    public void setDisplayFontPathString(String path) {
        this.displayFontPathString = path;
    }

    public String getDisplayFontPathString() {
        return displayFontPathString;
    }

    public void setDisplayFontSize(Integer displayFontSize) {
        this.displayFontSize = displayFontSize;
    }

    public Integer getDisplayFontSize(Context context) {
        return displayFontSize;
    }

    public void setDisplayblankline(boolean displayblankline) {
        this.displayblankline = displayblankline;
    }

    public boolean isDisplayblankline() {
        return displayblankline;
    }

    public void setDisplayBatteryByPercent(Boolean displayBatteryByPercent) {
        this.displayBatteryByPercent = displayBatteryByPercent;
    }

    public Boolean getDisplayBatteryByPercent() {
        return displayBatteryByPercent;
    }

    public void setFullscreenwhenread(Boolean fullscreenwhenread) {
        this.fullscreenwhenread = fullscreenwhenread;
    }

    public Boolean getFullscreenwhenread() {
        return fullscreenwhenread;
    }

    public void setDisplayTopReadInfo(Boolean displayTopReadInfo) {
        this.displayTopReadInfo = displayTopReadInfo;
    }

    public Boolean getDisplayTopReadInfo() {
        return displayTopReadInfo;
    }

    public Boolean getDisplayFootReadInfo() {
        return displayFootReadInfo;
    }

    public void setDisplayFootReadInfo(Boolean displayFootReadInfo) {
        this.displayFootReadInfo = displayFootReadInfo;
    }

    public void setIsSystemBrightness(Boolean isSystemBlightness) {
        this.isSystemBrightness = isSystemBlightness;
    }

    public Boolean getIsSystemBrightness() {
        return isSystemBrightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getBrightness() {
        return brightness;
    }
    public void setIsBrightWhenRead(Boolean isBrightWhenRead) {
        this.isBrightWhenRead = isBrightWhenRead;
    }

    public Boolean getIsBrightWhenRead()
    {
        return isBrightWhenRead;
    }

    public void setIsTurnPageByVolume(Boolean isTurnPageByVolume) {
        this.isTurnPageByVolume = isTurnPageByVolume;
    }

    public Boolean getIsTurnPageByVolume()
    {
        return isTurnPageByVolume;
    }

    public void setIsFullScreenNextPage(Boolean isFullScreenNextPage) {
        this.isFullScreenNextPage = isFullScreenNextPage;
    }

    public Boolean getIsFullScreenNextPage()
    {
        return isFullScreenNextPage;
    }


    /**
     * Returns the baseline y that vertically centres one line of the paint's font inside a box of
     * the given height starting at top. fm.top is negative, so (bottom − top)/2 − bottom is the
     * offset from the box centre to the baseline. Example: top −40, bottom 10, and a box at 100
     * with height 60 give 100 + 15 + 30 = 145. A null height fails on unboxing.
     */
    public static float  GetFontDisplayPoint(Paint p,float top, Float height){
        Paint.FontMetrics fm= p.getFontMetrics();
        return top+((fm.bottom-fm.top)/2-fm.bottom)+height/2;
    }

    public void setIsfromsave(Boolean isfromsave) {
        this.isfromsave = isfromsave;
    }

    public Boolean getIsfromsave()
    {
        return isfromsave;
    }

    /**
     * Stores the page size only; topmargin, glyph metrics and word gap keep their old values until
     * UpdateSetting or SetDefault runs.
     */
    public void SetPagePara(Integer width, Integer height)
    {
        pagewidth=width;
        pageheight=height;
    }
    /**
     * Recomputes the layout from the current page size and font sizes without changing those
     * sizes. It updates the top margin, the body and info glyph metrics, the word gap and the
     * characters per line. Call it after SetPagePara or after a font size change so that the
     * getters agree with the page.
     */
    public void UpdateSetting(Context applicationContext)
    {
        // The application object must be a CustumApplication or this cast throws; its reading
        // settings supply the glyph width used when trying candidate gaps below.
        CustumApplication MyDag=(CustumApplication)applicationContext.getApplicationContext();
        // Integer arithmetic gives 20 pixels per 1280 of height: 1280 gives 20, 1920 gives 30, and
        // 800 gives 12 after truncation.
        topmargin = pageheight*20/1280;
        Paint p=new Paint(); //建立画笔
        p=setDisplayFont(applicationContext,p);
        p.setAntiAlias(true);
        p.setTextSize(displayFontSize);
        Rect rec=new Rect();
        // Glyph metrics come from a single CJK character: its advance width and the height of its
        // ink bounds.
        p.getTextBounds("乐", 0, 1, rec);
        displayFontWidth =p.measureText("乐");
        displayFontHeight = rec.height();


        p.setTextSize(infoFontSize);
        p.getTextBounds("乐", 0, 1, rec);
        infoFontWidth =p.measureText("乐");
        infoFontHeight = rec.height();
        // The starting word gap is a quadratic in font size, computed in integer math. Size 50
        // gives 50 × −4 × 50 / 2400 = −4 after truncation, plus 50 / 3 = 16, so 12, and then
        // (int)(12 − 6.5) = 5.
        int baseDistance = displayFontSize*-4*displayFontSize/2400 + displayFontSize/3;
        displayWordGap = (int) (baseDistance-6.5);
        // Candidate gaps run from max(gap − 2, 2) up to min(10, gap + 2), exclusive, so a gap of 5
        // tries 3 to 6. If the upper bound falls below the lower, the range is set to two values.
        int word_gap_start = Math.max(displayWordGap-2,2);
        int word_gap_end = Math.min(10,displayWordGap+2);
        if(word_gap_end<word_gap_start)word_gap_end=word_gap_start+2;
        // The space left at the end of a line with the starting gap: n glyphs and n−1 gaps fill
        // the width minus both side margins, and the float remainder is the room no further glyph
        // fits in.
        int valuex = (int) ((pagewidth-2.0f*(getSideMargin())+displayWordGap)%(displayFontWidth+displayWordGap));
        int bestGap = displayWordGap;
        // Each candidate that leaves less spare space than the starting gap replaces bestGap.
        // valuex is not updated, so the last such candidate in the range is the one kept.
        for (int i = word_gap_start; i < word_gap_end; i++) {
            int valuey = (int) ((pagewidth-2.0f*(getSideMargin())+i)%(MyDag.getReadsetting().getDisplayFontWidth()+i));
            if (valuey < valuex) {
                bestGap = i;
            }
        }
        displayWordGap = bestGap;
        // Characters per line, from the same fill rule. Width 720 with side margin 28.125 leaves
        // 663.75, and glyph 50 with gap 5 gives floor(668.75 / 55) = 12.
        lineWordCount  = (int) (Math.floor((pagewidth-2.0f*(getSideMargin())+displayWordGap)/(displayFontWidth+displayWordGap)));
    }

    /**
     * Restores default preferences, then lets SetDefault recompute the size-dependent values for
     * the current page. The order matters: SetDefault reads the gap type, the header and footer
     * flags and the font path reset here. It also replaces displayFontSize and infoFontSize, so
     * the 50 and 30 set below do not survive.
     */
    public void ClearSetting(Context applicationContext)
    {
        setPageBackgroundPic(3);
        setPageTurnType(1);
        setIsSystemBrightness(false);
        setBrightness(60);
        setDisplayFontSize(50);
        setInfoFontSize(30);
        // An empty path makes setDisplayFont search the app folder's font directory again.
        setDisplayFontPathString("");
        SetDisplayLineGapType(1);
        setIsBrightWhenRead(true);
        setIsTurnPageByVolume(true);
        setIsFullScreenNextPage(false);
        setFullscreenwhenread(false);
        setDisplayTopReadInfo(true);
        setDisplayFootReadInfo(true);
        setDisplayBatteryByPercent(false);
        setDisplayblankline(true);
        setIsfromsave(false);
        SetDefault(applicationContext,pagewidth,pageheight);
    }

    /**
     * Sets the page size and picks a body font size that fits it, then derives the info size,
     * glyph metrics, word gap and characters per line. A target glyph height comes from dividing
     * the usable height into glyph rows plus line gaps. Sizes 90 down to 30 are then measured to
     * find the one whose glyph height is nearest to that target.
     */
    public void SetDefault(Context applicationContext,Integer width, Integer height)
    {
        CustumApplication MyDag=(CustumApplication)applicationContext.getApplicationContext();
        pagewidth=width;
        pageheight=height;
        //布局的大小，不使用屏幕的大小
        topmargin = pageheight*20/1280;
        float extraspace = 1f;
        extraspace = (pageheight - getTopMargin() * 5);
        // With header and footer both shown, the target is the height after five margins divided
        // by 17 rows plus 15 gaps. For example, height 1280, margin 20 and factor 0.6 give 1180 /
        // 26 = 45. The branches below use 16 rows and four or five margins when a header or footer
        // is hidden.
        int basefontheight = (int) (extraspace /( 17+getDisplayLineGapSetting()*15));
        // Both shown: the 17-row target above stands.
        if (displayFootReadInfo == true &&  displayTopReadInfo == true) {

        } else if (displayFootReadInfo == false &&  displayTopReadInfo == false) {
            basefontheight = (int) (( pageheight -getTopMargin() * 4) /( 16+15*getDisplayLineGapSetting()));
        }else {
            if ( displayTopReadInfo == true)
                basefontheight = (int) (( pageheight - getTopMargin() * 5)/( 16+getDisplayLineGapSetting()*15));
            if ( displayFootReadInfo == true)
                basefontheight = (int) (( pageheight - getTopMargin() * 4)/( 16+15*getDisplayLineGapSetting()));
        }

        // res and cmax start at 90, so size 90 is kept if no size comes within 90 pixels of the
        // target.
        Integer res = 90;
        Integer cmax = 90;
        Paint p=new Paint(); //建立画笔
        p=setDisplayFont(applicationContext,p);
        p.setAntiAlias(true);
        int max = 90;
        // 从大到小查找字高最接近目标高度的字号
        for (int i = max; i >=30; i--) {
            p.setTextSize(i);
            Rect rec=new Rect();
            p.getTextBounds("乐", 0, 1, rec);
            Integer fHeight = rec.height();
            // The strict comparison keeps the earlier, larger size when two sizes are equally
            // close.
            if (Math.abs(fHeight-basefontheight) < cmax) {
                cmax = Math.abs(fHeight-basefontheight);
                res = i;
            }
        }
        displayFontSize =res;
        p.setTextSize(displayFontSize);
        Rect rec=new Rect();
        p.getTextBounds("乐", 0, 1, rec);
        displayFontWidth =p.measureText("乐");
        displayFontHeight = rec.height();
        // Info text is three fifths of the body size with integer division: 50 gives 30, and 45
        // gives 27.
        infoFontSize = displayFontSize*3/5;
        p.setTextSize(infoFontSize);
        p.getTextBounds("乐", 0, 1, rec);
        infoFontWidth =p.measureText("乐");
        infoFontHeight = rec.height();
        // Word gap and characters per line follow the same steps as in UpdateSetting.
        int baseDistance = displayFontSize*-4*displayFontSize/2400 + displayFontSize/3;
        displayWordGap = (int) (baseDistance-6.5);
        int word_gap_start = Math.max(displayWordGap-2,2);
        int word_gap_end = Math.min(10,displayWordGap+2);
        if(word_gap_end<word_gap_start)word_gap_end=word_gap_start+2;
        int valuex = (int) ((pagewidth-2.0f*(getSideMargin())+displayWordGap)%(displayFontWidth+displayWordGap));
        int bestGap = displayWordGap;
        for (int i = word_gap_start; i < word_gap_end; i++) {
            // Glyph width comes from the application's reading settings, as in UpdateSetting; when
            // those settings are this object, it is the width measured just above.
            int valuey = (int) ((pagewidth-2.0f*(getSideMargin())+i)%(MyDag.getReadsetting().getDisplayFontWidth()+i));
            if (valuey < valuex) {
                bestGap = i;
            }
        }
        displayWordGap = bestGap;
        lineWordCount  = (int) (Math.floor((pagewidth-2.0f*(getSideMargin())+displayWordGap)/(displayFontWidth+displayWordGap)));
    }
}
