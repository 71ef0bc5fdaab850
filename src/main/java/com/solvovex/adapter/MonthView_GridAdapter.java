/*
 * Builds one calendar month as a flat list of grid cells and binds each cell to a view showing the
 * Gregorian day, the Myanmar day text from GlobVar.DAY_DETAILS_ARRAY, and moon, holiday, note and
 * birthday marks. The constructor takes today's date from GlobVar.MY_CALENDAR, fills the list
 * through printMonthView, then takes and clears GlobVar.SEARCH_DAY. Each list entry is a
 * "day-COLOR-Month-year" string that getView splits to choose the styling. getView also writes a
 * "$"-separated tag on the cell button, and onClick and onLongClick parse that tag to open the day
 * view or the note dialog for that date.
 */
package com.solvovex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.activity.DayViewActivity;
import com.solvovex.activity.NoteDialogActivity;
import com.solvovex.helper.Converter;
import com.solvovex.helper.Typefaces;
import com.solvovex.model.Struct_DayDetails;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class MonthView_GridAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

  /* For Calendar and Months Generation */
  private final List<String> list;
  private Context myContext;
  /**
   * Today's day, month and year, read once from GlobVar.MY_CALENDAR and used only in
   * printMonthView to mark today's cell BLUE.
   */
  private int currentDayOfMonth;
  private int currentMonth;
  private int currentYear;
  /**
   * The searched day, taken from GlobVar.SEARCH_DAY when the month is built, so every cell bound
   * for that day (the GridView binds some more than once) is highlighted, and the next month not.
   */
  private final int searchDay;
  /**
   * Days per month, indexed by Calendar month with 0 as January; printMonthView raises February to
   * 29 in leap years.
   */
  private final int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

  public MonthView_GridAdapter(Context myContext, int monthPara, int yearPara) {
    this.myContext = myContext;
    list = new ArrayList<String>();
    currentDayOfMonth = GlobVar.MY_CALENDAR.get(Calendar.DAY_OF_MONTH);
    currentMonth = GlobVar.MY_CALENDAR.get(Calendar.MONTH);
    currentYear = GlobVar.MY_CALENDAR.get(Calendar.YEAR);
    printMonthView(monthPara, yearPara);
    searchDay = GlobVar.SEARCH_DAY;
    GlobVar.SEARCH_DAY = 0;
  }

  /**
   * Fills list for the given 0-based month and year. The neighbouring month and year wrap at
   * December and January, so month 0 takes its grey leading days from December of the previous
   * year.
   */
  private void printMonthView(int monthInt, int yearInt) {
    int prevMonth;
    int noOfDaysinPrevMth;
    int nextMonth;
    int prevYear;
    int nextYear;
    final int DAY_OFFSET = 1;

    int noOfDaysInMonth = daysOfMonth[monthInt]; //Number of days in a month

    if (monthInt == 11) {
      prevMonth = monthInt - 1;
      noOfDaysinPrevMth = daysOfMonth[prevMonth];
      nextMonth = 0;
      prevYear = yearInt;
      nextYear = yearInt + 1;
    }
    else if (monthInt == 0) {
      prevMonth = 11;
      noOfDaysinPrevMth = daysOfMonth[prevMonth];
      nextMonth = 1;
      prevYear = yearInt - 1;
      nextYear = yearInt;
    }
    else {
      prevMonth = monthInt - 1;
      noOfDaysinPrevMth = daysOfMonth[prevMonth];
      nextMonth = monthInt + 1;
      nextYear = yearInt;
      prevYear = yearInt;
    }

    //Build a calendar object using the first day of the month
    TimeZone MyTimezone = TimeZone.getDefault();
    GregorianCalendar cal = new GregorianCalendar(MyTimezone);
    cal.set(yearInt, monthInt, 1);
    // DAY_OF_WEEK is 1 for Sunday, so this is the number of leading cells before day 1, with
    // Sunday as column 0; a month starting on a Wednesday gets 3.
    int currentWeekday = cal.get(Calendar.DAY_OF_WEEK) - 1;

    if (cal.isLeapYear(yearInt) && monthInt == 1) {
      //February and 29 days
      noOfDaysInMonth++;
    }

    /** Previous Month Days **/
    for (int i = 0; i < currentWeekday; i++) {
      // Leading cells are the last currentWeekday days of the previous month: with 3 leading cells
      // and a 30-day previous month, 30 - 3 + 1 + i gives 28, 29 and 30.
      list.add(String.valueOf((noOfDaysinPrevMth - currentWeekday + DAY_OFFSET) + i) + "-GREY" + "-" + GlobVar.MONTHS_ARRAY_EN[prevMonth] + "-" + prevYear);
    }

    /** Current Month Days **/
    for (int i = 1; i <= noOfDaysInMonth; i++) {
      // A day is BLUE only when the day, month and year all match today.
      if (i == currentDayOfMonth && currentMonth == monthInt && currentYear == yearInt) {
        list.add(String.valueOf(i) + "-BLUE" + "-" + GlobVar.MONTHS_ARRAY_EN[monthInt] + "-" + yearInt);
      }
      else {
        list.add(String.valueOf(i) + "-WHITE" + "-" + GlobVar.MONTHS_ARRAY_EN[monthInt] + "-" + yearInt);
      }
    }

    /** Trailing Month Days **/
    for (int i = 0; i < list.size() % 7; i++) {
      list.add(String.valueOf(i + 1) + "-GREY" + "-" + GlobVar.MONTHS_ARRAY_EN[nextMonth] + "-" + nextYear);
    }

  }

  /**
   * Removes every string of the given string-array resource from longTxt, one after another in
   * array order, and returns what is left; null input returns null.
   */
  private String shortenMm(String longTxt, int arrayToUse) {
    String s = null;

    if (longTxt != null) {
      s = longTxt;
      String[] prefixs = myContext.getResources().getStringArray(arrayToUse);

      for (String prefix : prefixs) {
        s = s.replace(prefix, "");
      }
    }

    return s;
  }


  /**
   * Every cell is inflated and bound afresh: the binding below sets only what differs from the
   * layout's defaults, so a recycled convertView (a grid taller than its area, e.g. a tablet's
   * square cells in landscape, scrolls) would keep another day's content.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View MyView = null;
    Struct_DayDetails aDayDetail = new Struct_DayDetails();
    String list_item_day = "";
    String list_item_color = "";
    ViewHolder holder;

    if (MyView == null) {
      LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      MyView = inflater.inflate(R.layout.m_grid_item, parent, false);

      holder = new ViewHolder();
      holder.cellView = (RelativeLayout) MyView.findViewById(R.id.griditem_layout);
      holder.buttonView = (Button) MyView.findViewById(R.id.grid_item_button);
      holder.textViewEN = (TextView) MyView.findViewById(R.id.grid_item_text);
      holder.textViewMM = (TextView) MyView.findViewById(R.id.grid_item_text2);
      holder.dottedLine = (ImageView) MyView.findViewById(R.id.grid_item_dotted_line);
      holder.textViewMMBkg = (ImageView) MyView.findViewById(R.id.grid_item_text2_background);
      holder.noteIndicator = (ImageView) MyView.findViewById(R.id.grid_item_note_indicator);
      holder.bdIndicator = (ImageView) MyView.findViewById(R.id.grid_item_birthday_indicator);

      MyView.setTag(holder);

      // Splitting on "-" gives the day number at [0] and the colour class at [1], which only works
      // while no part of the entry itself contains "-".
      String[] list_item = list.get(position).split("-"); //first element is Day
      //  Second is color/class of day [BLUE,GREY,WHITE]
      //  Third is Month name
      //  Fourth is year
      list_item_day = list_item[0];
      list_item_color = list_item[1];

      // Grey cells keep the empty Struct_DayDetails created above, because their days lie outside
      // the month held in DAY_DETAILS_ARRAY.
      if (!list_item_color.equals("GREY")) {
        /** Setting calendar items **/
        if (GlobVar.DAY_DETAILS_ARRAY.size() == 0) return MyView; //Never! suppose to happen

        // DAY_DETAILS_ARRAY holds the month's days in date order, so day n is entry n - 1.
        aDayDetail = GlobVar.DAY_DETAILS_ARRAY.get(Integer.parseInt(list_item_day) - 1);
      }
    }
    else {
      holder = (ViewHolder) MyView.getTag();
    }

    if (!list_item_color.equals("")) {
      holder.buttonView.setOnClickListener(this);
      holder.buttonView.setOnLongClickListener(this);
      holder.buttonView.setOnTouchListener(GlobVar.SWIPE_DETECTOR);

      //set layout params to make grid item square-ish
      ViewGroup.LayoutParams button_params = holder.buttonView.getLayoutParams();
      // The button and its RelativeLayout both get GlobVar.CELL_WIDTH by CELL_HEIGHT, so the
      // clickable area matches the cell.
      button_params.width = GlobVar.CELL_WIDTH;
      button_params.height = GlobVar.CELL_HEIGHT;
      holder.buttonView.setLayoutParams(button_params);

      ViewGroup.LayoutParams cell_params = holder.cellView.getLayoutParams();
      cell_params.width = GlobVar.CELL_WIDTH;
      cell_params.height = GlobVar.CELL_HEIGHT;
      holder.cellView.setLayoutParams(cell_params);

      //Set UI Items
      holder.buttonView.setBackgroundResource(R.drawable.muji_border);
      holder.textViewEN.setText(list_item_day);
      holder.textViewEN.setTextSize(GlobVar.MY_FONT_SIZE);

      if (GlobVar.NEED_TYPEFACE)
        holder.textViewMM.setTypeface(Typefaces.get(myContext, GlobVar.MY_FONT));
      holder.textViewMM.setTextSize(GlobVar.MY_FONT_SIZE);

      // In Unicode mode the shortened text goes through Converter.zg12uni51, and a null or the
      // literal "null" gives an empty label; otherwise the shortened text is set as it is.
      if (GlobVar.IS_UNICODE) {
        if (aDayDetail.getDayMM() != null && !aDayDetail.getDayMM().equals("null"))
          holder.textViewMM.setText(Converter.zg12uni51(shortenMm(aDayDetail.getDayMM(), R.array.la_prefix)));
        else
          holder.textViewMM.setText("");
      }
      else
        holder.textViewMM.setText(shortenMm(aDayDetail.getDayMM(), R.array.la_prefix));

      // Column within the week; 0 and 6 are the Sunday and Saturday columns, because
      // printMonthView puts Sunday first.
      int weekdayIndex = position % 7;

      switch (list_item_color) {
        case "GREY":
          // Grey cells are blanked and lose the dotted line, so only the current month shows day
          // numbers.
          holder.textViewEN.setText("");
          holder.dottedLine.setVisibility(View.GONE);
          break;
        case "WHITE":
          if (weekdayIndex != 0 && weekdayIndex != 6) {//week days
            holder.textViewEN.setTextColor(myContext.getResources().getColor(R.color.muji_brown));
            holder.textViewMM.setTextColor(myContext.getResources().getColor(R.color.muji_brown));
          }
          else {//week ends
            holder.textViewEN.setTextColor(myContext.getResources().getColor(R.color.muji_red));
            holder.textViewMM.setTextColor(myContext.getResources().getColor(R.color.muji_red));
          }
          break;
        // Only BLUE reaches this branch, which is today's cell.
        default: //Current Day, so highlight it
          holder.textViewEN.setTypeface(null, Typeface.BOLD);
          holder.textViewEN.setTextColor(ContextCompat.getColor(myContext, R.color.muji_white));
          holder.textViewMM.setTextColor(ContextCompat.getColor(myContext, R.color.muji_white));
          holder.noteIndicator.setImageResource(R.color.muji_white);
          holder.buttonView.setBackgroundResource(R.drawable.muji_today);
          break;
      }

      if (!list_item_color.equals("GREY")) {

        //show the first-day form of the Myanmar day text
        if (aDayDetail.getDayEN() == 1 ||
            aDayDetail.getDayMM().equals(myContext.getString(R.string.lasan_tit)) ||
            aDayDetail.getDayMM().equals(myContext.getString(R.string.lasote_tit)))
          if (!GlobVar.IS_UNICODE)
            holder.textViewMM.setText(shortenMm(aDayDetail.getDayMM(), R.array.la_firstday));
          else
            holder.textViewMM.setText(Converter.zg12uni51(shortenMm(aDayDetail.getDayMM(), R.array.la_firstday)));

        //Set the background moon type
        //recycle any previous bitmap to free up resource
        if (holder.textViewMMBkg.getDrawable() != null)
          ((BitmapDrawable) holder.textViewMMBkg.getDrawable()).getBitmap().recycle();

        //Now set correct image
        if (shortenMm(aDayDetail.getDayMM(), R.array.la_firstday).equals(myContext.getString(R.string.la_pyae))) {
          holder.textViewMMBkg.setImageResource(R.drawable.fullmoon);
          holder.textViewMM.setTextColor(myContext.getResources().getColor(R.color.muji_brown));  //change to brown to show over background
        }
        else if (shortenMm(aDayDetail.getDayMM(), R.array.la_firstday).equals(myContext.getString(R.string.la_kwel))) {
          holder.textViewMMBkg.setImageResource(R.drawable.nomoon);
        }

        //If Holiday: add red mark
        if (!aDayDetail.getHolidayMM().isEmpty()) {
          // A one-character day such as "7" is padded to " 7", so the red holiday background
          // covers two characters, as it does for a two-digit day.
          if (holder.textViewEN.getText().toString().length() < 2)
            holder.textViewEN.setText(" " + holder.textViewEN.getText());

          holder.textViewEN.setTextColor(myContext.getResources().getColor(R.color.muji_white));
          holder.textViewEN.setBackgroundColor(myContext.getResources().getColor(R.color.muji_red));
        }

        //note symbol
        if (aDayDetail.getUserNoteArray().size() > 0)
          holder.noteIndicator.setVisibility(View.VISIBLE);
        else
          holder.noteIndicator.setVisibility(View.GONE);

        //bd symbol
        if (aDayDetail.getBirthdayArray().size() > 0)
          holder.bdIndicator.setVisibility(View.VISIBLE);
        else
          holder.bdIndicator.setVisibility(View.GONE);
      }

      // This runs after the today styling, so a searched day that is also today shows the search
      // look; a searchDay of 0 means no search.
      if (!list_item_color.equals("GREY") &&
          searchDay != 0 &&
          aDayDetail.getDayEN() == searchDay) {
        //highlight itself since it is the searched result
        holder.textViewEN.setTextColor(myContext.getResources().getColor(R.color.muji_black));
        holder.textViewMM.setTextColor(myContext.getResources().getColor(R.color.muji_black));
        holder.noteIndicator.setImageResource(R.color.muji_black);
        holder.buttonView.setBackgroundResource(R.drawable.searchday);
      }

      //Set gregorian day, month, and year for next activity process
      String validDay = "false";
      if (!list_item_color.equals("GREY"))
        validDay = "true";

      // The tag is "valid$day$month$year", for example "true$5" followed by the month and the
      // year. Grey cells get "false" together with the empty detail's values, and onClick and
      // onLongClick ignore those cells.
      holder.buttonView.setTag(validDay + "$" + aDayDetail.getDayEN() + "$" + aDayDetail.getMonthEN() + "$" + aDayDetail.getYearEN());

    }

    return MyView;
  }

  @Override
  public int getCount() {
    return list.size();
  }

  @Override
  public Object getItem(int position) {
    return list.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public void onClick(View v) {
    // Reads the tag written in getView; all four tokens must be present or nextToken throws. Only
    // "true" cells start DayViewActivity, and myContext must be an Activity or the cast fails.
    String info = (String) v.getTag();
    StringTokenizer tokens = new StringTokenizer(info, "$");
    String validDay = tokens.nextToken();
    String dayStr = tokens.nextToken();
    String mthStr = tokens.nextToken();
    String yearStr = tokens.nextToken();

    if (!validDay.equals("false")) { // user clicked on a valid day
      Intent dayIntent = new Intent(v.getContext(), DayViewActivity.class);
      dayIntent.putExtra("day", Integer.parseInt(dayStr));
      dayIntent.putExtra("month", Integer.parseInt(mthStr));
      dayIntent.putExtra("year", Integer.parseInt(yearStr));

      ((Activity) myContext).startActivityForResult(dayIntent, GlobVar.NOTE_CODE);
      ((Activity) myContext).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
  }

  @Override
  public boolean onLongClick(View v) {
    // Parses the tag the same way as onClick, but opens NoteDialogActivity for that date with a
    // noteId extra of -99.
    String info = (String) v.getTag();
    StringTokenizer tokens = new StringTokenizer(info, "$");
    String validDay = tokens.nextToken();
    String dayStr = tokens.nextToken();
    String mthStr = tokens.nextToken();
    String yearStr = tokens.nextToken();

    if (!validDay.equals("false")) { // user clicked on a valid day
      Intent noteIntent = new Intent(v.getContext(), NoteDialogActivity.class);
      noteIntent.putExtra("day", Integer.parseInt(dayStr));
      noteIntent.putExtra("month", Integer.parseInt(mthStr));
      noteIntent.putExtra("year", Integer.parseInt(yearStr));
      noteIntent.putExtra("noteId", -99);

      ((Activity) myContext).startActivityForResult(noteIntent, GlobVar.NOTE_CODE);
    }

    return true; //true consume the event, false continue to click event after the long click
  }

  /**
   * Holds a cell's child views and is attached to the cell with setTag after the lookups in
   * getView.
   */
  static class ViewHolder {
    public RelativeLayout cellView;
    public Button buttonView;
    public TextView textViewEN;
    public TextView textViewMM;
    public ImageView dottedLine;
    public ImageView textViewMMBkg;
    public ImageView noteIndicator;
    public ImageView bdIndicator;
  }
}
