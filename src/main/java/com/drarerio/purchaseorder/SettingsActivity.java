/*
 * Edits one display style of the document engine, with separate screen and print values for the
 * body font, title size, four margins, logo and signature heights, plus one paper size. onCreate
 * fetches the engine from AppState and copies each value of the current style into a field. It
 * then builds a spinner or seek bar for each value inside the inflated scroll view, and each
 * control's listener writes only its own field. The close menu item copies every field onto the
 * same style object in one pass and finishes the activity. onCreate also sets the action bar
 * caption from the engine's document name.
 */
package com.drarerio.purchaseorder;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.document.AppState;
import app.document.TemplateEngine;
import app.document.forms.FormDefinitions;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;

/**
 * Edits one display style. Values are copied from styles[AppState.displayMode] into these fields
 * and stay here until the close menu item writes them back. No other path in this class writes
 * them.
 */
public class SettingsActivity extends AppCompatActivity
{
  /**
   * The caption code below reads the bar through this field rather than through the local.
   */
  public ActionBar titleBar;
  /**
   * Set from AppState.getStore() in onCreate; every read in onCreate and the write-back on close
   * go through its templateData.styles array.
   */
  public TemplateEngine engine = null;
  /**
   * Working copies of the style's screen values; these defaults are overwritten in onCreate before
   * any control shows them.
   */
  public String fontName = "";
  public float fontSize = 0.0F;
  public float titleFontSize = 0.0F;
  public int leftMargin = 0;
  public int rightMargin = 0;
  public int topMargin = 0;
  public int bottomMargin = 0;
  public int logoHeight = 1;
  public int signatureHeight = 1;
  /**
   * Print counterparts of the screen values above, kept in separate fields and saved to the
   * matching Print members.
   */
  public float fontSizePrint = 0.0F;
  public float titleFontSizePrint = 0.0F;
  public int leftMarginPrint = 0;
  public int rightMarginPrint = 0;
  public int topMarginPrint = 0;
  public int bottomMarginPrint = 0;
  public int logoHeightPrint = 1;
  public int signatureHeightPrint = 1;
  /**
   * Integer paper code, 0 to 3, as mapped by the paper spinner's identity table.
   */
  public int paperSize = 1;
  /**
   * Index of the style being edited, taken from AppState.displayMode; it is shown 1-based and used
   * only for the two title size reads.
   */
  public int styleIndex = 1;

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Assigns the field and the local in one step. The null check covers a base activity
    // that provides no title bar.
    ActionBar bar = this.titleBar = getSupportActionBar();
    if (bar != null)
    {
      bar.setDisplayShowCustomEnabled(true);
      bar.setDisplayShowTitleEnabled(false);
      // Runs only when a bar exists, but getCustomView() is not checked here, so the bar must
      // carry a custom view that contains R.id.appLogo.
      bar.getCustomView().findViewById(R.id.appLogo).setOnClickListener(new LogoClickListener());
    }

    // The rest of onCreate reads engine.templateData without a null check, so a store must exist
    // by the time this activity starts.
    this.engine = AppState.getStore();
    // Captured once here; the other loads and the close handler read AppState.displayMode directly
    // instead.
    this.styleIndex = AppState.displayMode;
    if (titleBar != null)
    {
      View customView = titleBar.getCustomView();
      if (customView != null)
      {
        TextView captionView = null;
        try
        {
          captionView = customView.findViewById(R.id.appCaption);
        } catch (Exception e) {}
        if (captionView != null)
        {
          TemplateEngine store = AppState.getStore();
          String str;
          // The trimmed docname is used unless there is no store or it is exactly "Other", which
          // both give "Purchase Order". Example: " Invoice " yields "Invoice Maker", and "Other"
          // yields "Purchase Order Maker".
          if ((store == null) || ((str = store.lookup("docname").trim()).equals("Other"))) str = "Purchase Order";
          captionView.setText(str + " Maker");
        }
      }
    }

    // Every control below is looked up inside this view, which only becomes the content view at
    // the end of onCreate.
    ScrollView sv = (ScrollView) getLayoutInflater().inflate(R.layout.activity_settings, null);

    final TextView styleNumberView = sv.findViewById(R.id.numStyle);
    // Shown 1-based: styleIndex 0 displays "Style #1".
    styleNumberView.setText("Style #" + (this.styleIndex + 1));

    this.fontName = this.engine.templateData.styles[AppState.displayMode].fontName;

    Spinner fontSpinner = sv.findViewById(R.id.spinner);
    final String[] fontNames = { "Bitter", "Fira Sans", "Fira Sans Condensed", "Manrope", "Noto Sans", "Noto Serif", "Nunito", "Open Sans Condensed Light", "Play", "PT Sans Narrow", "Roboto", "Roboto Condensed", "Roboto Slab", "Source Serif" };

    ArrayAdapter<String> fontAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, fontNames);
    fontSpinner.setAdapter(fontAdapter);
    // A stored name not in the list leaves the spinner on item 0, and the spinner's initial
    // selection callback then sets fontName to "Bitter", which close saves.
    for (int i = 0; i < fontNames.length; i++)
      if (fontNames[i].equals(this.fontName))
      {
        fontSpinner.setSelection(i);
        break;
      }
    // The listener maps the position straight back into the array it came from, so each label
    // array and value array must keep the same length and order.
    fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        SettingsActivity.this.fontName = parent.getItemAtPosition(position).toString();
      }

      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });
    // Written back to the same style member on close, as every value below.
    this.fontSize = this.engine.templateData.styles[AppState.displayMode].fontSize;
    Spinner fontSizeSpinner = sv.findViewById(R.id.spinner2);
    // The stored size is matched with exact float equality; every entry, 11.5 included, is exactly
    // representable, so a stored 11.5 selects item 2.
    final float[] fontSizes = new float[9];
    fontSizes[0] = 10.0F;
    fontSizes[1] = 11.0F;
    fontSizes[2] = 11.5F;
    fontSizes[3] = 12.0F;
    fontSizes[4] = 13.0F;
    fontSizes[5] = 14.0F;
    fontSizes[6] = 16.0F;
    fontSizes[7] = 18.0F;
    fontSizes[8] = 20.0F;
    final String[] fontSizeLabels = { "10 pt", "11 pt", "11.5 pt", "12 pt", "13 pt", "14 pt", "16 pt", "18 pt", "20 pt" };
    ArrayAdapter<String> fontSizeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, fontSizeLabels);
    fontSizeSpinner.setAdapter(fontSizeAdapter);
    // A size that is not in the list, such as 15, leaves item 0 selected, so the first selection
    // callback sets fontSize to 10 and close saves that.
    for (int i = 0; i < fontSizes.length; i++)
      if (fontSizes[i] == this.fontSize)
      {
        fontSizeSpinner.setSelection(i);
        break;
      }
    fontSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        SettingsActivity.this.fontSize = fontSizes[position];
      }

      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });
    // The print font size list starts at 8 pt and ends at 16 pt, unlike the screen list.
    this.fontSizePrint = this.engine.templateData.styles[AppState.displayMode].fontSizePrint;
    Spinner fontSizeSpinnerPrint = sv.findViewById(R.id.spinner2_print);
    final float[] fontSizesPrint = new float[9];
    fontSizesPrint[0] = 8.0F;
    fontSizesPrint[1] = 9.0F;
    fontSizesPrint[2] = 10.0F;
    fontSizesPrint[3] = 11.0F;
    fontSizesPrint[4] = 11.5F;
    fontSizesPrint[5] = 12.0F;
    fontSizesPrint[6] = 13.0F;
    fontSizesPrint[7] = 14.0F;
    fontSizesPrint[8] = 16.0F;
    final String[] fontSizeLabelsPrint = { "8 pt", "9 pt", "10 pt", "11 pt", "11.5 pt", "12 pt", "13 pt", "14 pt", "16 pt" };
    ArrayAdapter<String> fontSizeAdapterPrint = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, fontSizeLabelsPrint);
    fontSizeSpinnerPrint.setAdapter(fontSizeAdapterPrint);
    // An unmatched print size falls back the same way, but here item 0 is 8 pt.
    for (int i = 0; i < fontSizesPrint.length; i++)
      if (fontSizesPrint[i] == this.fontSizePrint)
      {
        fontSizeSpinnerPrint.setSelection(i);
        break;
      }
    fontSizeSpinnerPrint.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        SettingsActivity.this.fontSizePrint = fontSizesPrint[position];
      }

      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });

    // The paper size is kept as an integer code.
    this.paperSize = this.engine.templateData.styles[AppState.displayMode].paperSize;
    Spinner paperSizeSpinner = sv.findViewById(R.id.spinner_paperSize);
    // Identity map, so spinner position equals stored code: 0 A4, 1 Letter, 2 Government Letter, 3
    // Legal. Reordering paperSizeLabels changes what each code means.
    final int[] paperSizes = new int[4];
    paperSizes[0] = 0;
    paperSizes[1] = 1;
    paperSizes[2] = 2;
    paperSizes[3] = 3;
    final String[] paperSizeLabels = { "A4", "Letter", "Government Letter", "Legal" };
    ArrayAdapter<String> paperSizeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, paperSizeLabels);
    paperSizeSpinner.setAdapter(paperSizeAdapter);
    // A code outside 0..3 matches nothing, so position 0, A4, is what the first callback stores.
    for (int i = 0; i < paperSizes.length; i++)
      if (paperSizes[i] == this.paperSize)
      {
        paperSizeSpinner.setSelection(i);
        break;
      }
    paperSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        SettingsActivity.this.paperSize = paperSizes[position];
      }

      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });


    // Read through styleIndex rather than AppState.displayMode; the two were equal when styleIndex
    // was assigned above.
    this.titleFontSize = this.engine.templateData.styles[this.styleIndex].titleFontSize;
    Spinner titleSizeSpinner = sv.findViewById(R.id.spinner3);
    // Eleven sizes from 16 to 60 pt, in steps of 4 up to 48 and then 6; a stored size that does
    // not match falls back to 16.
    final float[] titleSizes = new float[11];
    titleSizes[0] = 16.0F;
    titleSizes[1] = 20.0F;
    titleSizes[2] = 24.0F;
    titleSizes[3] = 28.0F;
    titleSizes[4] = 32.0F;
    titleSizes[5] = 36.0F;
    titleSizes[6] = 40.0F;
    titleSizes[7] = 44.0F;
    titleSizes[8] = 48.0F;
    titleSizes[9] = 54.0F;
    titleSizes[10] = 60.0F;
    final String[] titleSizeLabels = { "16 pt", "20 pt", "24 pt", "28 pt", "32 pt", "36 pt", "40 pt", "44 pt", "48 pt", "54 pt", "60 pt" };
    ArrayAdapter<String> titleSizeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, titleSizeLabels);
    titleSizeSpinner.setAdapter(titleSizeAdapter);
    for (int i = 0; i < titleSizes.length; i++)
      if (titleSizes[i] == this.titleFontSize)
      {
        titleSizeSpinner.setSelection(i);
        break;
      }
    titleSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        SettingsActivity.this.titleFontSize = titleSizes[position];
      }

      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });
    // The print title list holds the same eleven values as the screen list but keeps its own
    // arrays, adapter and field.
    this.titleFontSizePrint = this.engine.templateData.styles[this.styleIndex].titleFontSizePrint;
    Spinner titleSizeSpinnerPrint = sv.findViewById(R.id.spinner3_print);
    final float[] titleSizesPrint = new float[11];
    titleSizesPrint[0] = 16.0F;
    titleSizesPrint[1] = 20.0F;
    titleSizesPrint[2] = 24.0F;
    titleSizesPrint[3] = 28.0F;
    titleSizesPrint[4] = 32.0F;
    titleSizesPrint[5] = 36.0F;
    titleSizesPrint[6] = 40.0F;
    titleSizesPrint[7] = 44.0F;
    titleSizesPrint[8] = 48.0F;
    titleSizesPrint[9] = 54.0F;
    titleSizesPrint[10] = 60.0F;
    final String[] titleSizeLabelsPrint = { "16 pt", "20 pt", "24 pt", "28 pt", "32 pt", "36 pt", "40 pt", "44 pt", "48 pt", "54 pt", "60 pt" };
    ArrayAdapter<String> titleSizeAdapterPrint = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, titleSizeLabelsPrint);
    titleSizeSpinnerPrint.setAdapter(titleSizeAdapterPrint);
    for (int i = 0; i < titleSizesPrint.length; i++)
      if (titleSizesPrint[i] == this.titleFontSizePrint)
      {
        titleSizeSpinnerPrint.setSelection(i);
        break;
      }
    titleSizeSpinnerPrint.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        SettingsActivity.this.titleFontSizePrint = titleSizesPrint[position];
      }

      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });
    // Margins are whole millimetres; the label is set from the field here and refreshed on every
    // progress change.
    this.leftMargin = this.engine.templateData.styles[AppState.displayMode].leftMargin;
    final TextView leftLabel = sv.findViewById(R.id.tv_left);
    leftLabel.setText("Left Margin: " + this.leftMargin + " mm");
    SeekBar leftSeekBar = sv.findViewById(R.id.seekbar_left);
    // setMax runs before setProgress. A stored value above the limit, say 70, puts the bar at 50,
    // while the field and label keep 70 until the bar moves.
    leftSeekBar.setMax(50);
    leftSeekBar.setProgress(this.leftMargin);
    // The listener is attached after setProgress, so the initial progress does not fire it. It
    // ignores fromUser and records any later change.
    leftSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        SettingsActivity.this.leftMargin = progress;
        leftLabel.setText("Left Margin: " + SettingsActivity.this.leftMargin + " mm");
      }

      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      public void onStopTrackingTouch(SeekBar seekBar)
      {
      }
    });

    // The left and right print margins allow up to 100 mm, while the top and bottom print margins
    // stop at 50.
    this.leftMarginPrint = this.engine.templateData.styles[AppState.displayMode].leftMarginPrint;
    final TextView leftLabelPrint = sv.findViewById(R.id.tv_left_print);
    leftLabelPrint.setText("Left Margin: " + this.leftMarginPrint + " mm");
    SeekBar leftSeekBarPrint = sv.findViewById(R.id.seekbar_left_print);
    // With a limit of 100, any stored print margin from 0 to 100 shows unchanged on the bar.
    leftSeekBarPrint.setMax(100);
    leftSeekBarPrint.setProgress(this.leftMarginPrint);
    leftSeekBarPrint.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        SettingsActivity.this.leftMarginPrint = progress;
        leftLabelPrint.setText("Left Margin: " + SettingsActivity.this.leftMarginPrint + " mm");
      }

      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      public void onStopTrackingTouch(SeekBar seekBar)
      {
      }
    });

    // Right margin follows the left margin's pattern: limit 50, and the label is set first from
    // the loaded field.
    this.rightMargin = this.engine.templateData.styles[AppState.displayMode].rightMargin;
    final TextView rightLabel = sv.findViewById(R.id.tv_right);
    rightLabel.setText("Right Margin: " + this.rightMargin + " mm");
    SeekBar rightSeekBar = sv.findViewById(R.id.seekbar_right);
    rightSeekBar.setMax(50);
    rightSeekBar.setProgress(this.rightMargin);
    rightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        SettingsActivity.this.rightMargin = progress;
        rightLabel.setText("Right Margin: " + SettingsActivity.this.rightMargin + " mm");
      }

      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      public void onStopTrackingTouch(SeekBar seekBar)
      {
      }
    });
    this.rightMarginPrint = this.engine.templateData.styles[AppState.displayMode].rightMarginPrint;
    final TextView rightLabelPrint = sv.findViewById(R.id.tv_right_print);
    rightLabelPrint.setText("Right Margin: " + this.rightMarginPrint + " mm");
    SeekBar rightSeekBarPrint = sv.findViewById(R.id.seekbar_right_print);
    rightSeekBarPrint.setMax(100);
    rightSeekBarPrint.setProgress(this.rightMarginPrint);
    rightSeekBarPrint.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        SettingsActivity.this.rightMarginPrint = progress;
        rightLabelPrint.setText("Right Margin: " + SettingsActivity.this.rightMarginPrint + " mm");
      }

      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      public void onStopTrackingTouch(SeekBar seekBar)
      {
      }
    });

    // Top margin uses the same clamp-and-keep behaviour, so an untouched stored 60 shows the bar
    // at 50 but is saved as 60.
    this.topMargin = this.engine.templateData.styles[AppState.displayMode].topMargin;
    final TextView topLabel = sv.findViewById(R.id.tv_top);
    topLabel.setText("Top Margin: " + this.topMargin + " mm");
    SeekBar topSeekBar = sv.findViewById(R.id.seekbar_top);
    topSeekBar.setMax(50);
    topSeekBar.setProgress(this.topMargin);
    topSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        SettingsActivity.this.topMargin = progress;
        topLabel.setText("Top Margin: " + SettingsActivity.this.topMargin + " mm");
      }

      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      public void onStopTrackingTouch(SeekBar seekBar)
      {
      }
    });
    this.topMarginPrint = this.engine.templateData.styles[AppState.displayMode].topMarginPrint;
    final TextView topLabelPrint = sv.findViewById(R.id.tv_top_print);
    topLabelPrint.setText("Top Margin: " + this.topMarginPrint + " mm");
    SeekBar topSeekBarPrint = sv.findViewById(R.id.seekbar_top_print);
    topSeekBarPrint.setMax(50);
    topSeekBarPrint.setProgress(this.topMarginPrint);
    topSeekBarPrint.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        SettingsActivity.this.topMarginPrint = progress;
        topLabelPrint.setText("Top Margin: " + SettingsActivity.this.topMarginPrint + " mm");
      }

      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      public void onStopTrackingTouch(SeekBar seekBar)
      {
      }
    });

    // Bottom margin shares the 50 mm screen limit with the other three sides.
    this.bottomMargin = this.engine.templateData.styles[AppState.displayMode].bottomMargin;
    final TextView bottomLabel = sv.findViewById(R.id.tv_bottom);
    bottomLabel.setText("Bottom Margin: " + this.bottomMargin + " mm");
    SeekBar bottomSeekBar = sv.findViewById(R.id.seekbar_bottom);
    bottomSeekBar.setMax(50);
    bottomSeekBar.setProgress(this.bottomMargin);
    bottomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        SettingsActivity.this.bottomMargin = progress;
        bottomLabel.setText("Bottom Margin: " + SettingsActivity.this.bottomMargin + " mm");
      }

      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      public void onStopTrackingTouch(SeekBar seekBar)
      {
      }
    });
    this.bottomMarginPrint = this.engine.templateData.styles[AppState.displayMode].bottomMarginPrint;
    final TextView bottomLabelPrint = sv.findViewById(R.id.tv_bottom_print);
    bottomLabelPrint.setText("Bottom Margin: " + this.bottomMarginPrint + " mm");
    SeekBar bottomSeekBarPrint = sv.findViewById(R.id.seekbar_bottom_print);
    bottomSeekBarPrint.setMax(50);
    bottomSeekBarPrint.setProgress(this.bottomMarginPrint);
    bottomSeekBarPrint.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        SettingsActivity.this.bottomMarginPrint = progress;
        bottomLabelPrint.setText("Bottom Margin: " + SettingsActivity.this.bottomMarginPrint + " mm");
      }

      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      public void onStopTrackingTouch(SeekBar seekBar)
      {
      }
    });

    // Logo and signature heights, screen and print, are all 0..100 mm.
    this.logoHeight = this.engine.templateData.styles[AppState.displayMode].logoHeight;
    final TextView logoLabel = sv.findViewById(R.id.tv_logo_max_height);
    logoLabel.setText("Logo Height: " + this.logoHeight + " mm");
    SeekBar logoSeekBar = sv.findViewById(R.id.seekbar_logo_max_height);
    // The bar reaches 0, and nothing here enforces a minimum height, even though the field starts
    // at 1 before loading.
    logoSeekBar.setMax(100);
    logoSeekBar.setProgress(this.logoHeight);
    logoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        SettingsActivity.this.logoHeight = progress;
        logoLabel.setText("Logo Height: " + SettingsActivity.this.logoHeight + " mm");
      }

      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      public void onStopTrackingTouch(SeekBar seekBar)
      {
      }
    });
    this.logoHeightPrint = this.engine.templateData.styles[AppState.displayMode].logoHeightPrint;
    final TextView logoLabelPrint = sv.findViewById(R.id.tv_logo_max_height_print);
    logoLabelPrint.setText("Logo Height: " + this.logoHeightPrint + " mm");
    SeekBar logoSeekBarPrint = sv.findViewById(R.id.seekbar_logo_max_height_print);
    logoSeekBarPrint.setMax(100);
    // As with the margins, this progress is set before the listener, so loading does not overwrite
    // the field.
    logoSeekBarPrint.setProgress(this.logoHeightPrint);
    logoSeekBarPrint.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        SettingsActivity.this.logoHeightPrint = progress;
        logoLabelPrint.setText("Logo Height: " + SettingsActivity.this.logoHeightPrint + " mm");
      }

      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      public void onStopTrackingTouch(SeekBar seekBar)
      {
      }
    });

    this.signatureHeight = this.engine.templateData.styles[AppState.displayMode].signatureHeight;
    final TextView signatureLabel = sv.findViewById(R.id.tv_sign_max_height);
    signatureLabel.setText("Signature Height: " + this.signatureHeight + " mm");
    SeekBar signatureSeekBar = sv.findViewById(R.id.seekbar_sign_max_height);
    signatureSeekBar.setMax(100);
    signatureSeekBar.setProgress(this.signatureHeight);
    signatureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        SettingsActivity.this.signatureHeight = progress;
        signatureLabel.setText("Signature Height: " + SettingsActivity.this.signatureHeight + " mm");
      }

      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      public void onStopTrackingTouch(SeekBar seekBar)
      {
      }
    });
    this.signatureHeightPrint = this.engine.templateData.styles[AppState.displayMode].signatureHeightPrint;
    final TextView signatureLabelPrint = sv.findViewById(R.id.tv_sign_max_height_print);
    signatureLabelPrint.setText("Signature Height: " + this.signatureHeightPrint + " mm");
    SeekBar signatureSeekBarPrint = sv.findViewById(R.id.seekbar_sign_max_height_print);
    signatureSeekBarPrint.setMax(100);
    signatureSeekBarPrint.setProgress(this.signatureHeightPrint);
    signatureSeekBarPrint.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        SettingsActivity.this.signatureHeightPrint = progress;
        signatureLabelPrint.setText("Signature Height: " + SettingsActivity.this.signatureHeightPrint + " mm");
      }

      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      public void onStopTrackingTouch(SeekBar seekBar)
      {
      }
    });
    // The view is attached only after every control holds its value and listener, so the screen
    // first appears fully populated.
    setContentView(sv);
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu)
  {
    // Adds the items from R.menu.interview_menu; of these only R.id.close_interview is handled
    // below, and super's return value decides whether the menu shows.
    new MenuInflater(getBaseContext()).inflate(R.menu.interview_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item)
  {
    // The default branch is listed first but runs only for other ids; the close_interview case is
    // empty and falls out of the switch into the write-back code.
    switch (item.getItemId())
    {
    default:
      return super.onOptionsItemSelected(item);
    case R.id.close_interview:
    }
    // The target style comes from AppState.displayMode as it is at close time, not from styleIndex
    // captured in onCreate.
    int index = AppState.displayMode;

    // Write the edited values back into the current style before closing.
    FormDefinitions.ThemeStyle style=engine.templateData.styles[index];

    // style refers to the array element itself, so these assignments change templateData in place
    // for any code holding the same engine.
    style.fontName = this.fontName;
    style.fontSize = this.fontSize;
    style.titleFontSize = this.titleFontSize;
    // titleGap and gap have no control on this screen and are set to 0 on every close, whatever
    // they held before.
    style.titleGap = 0;
    style.gap = 0;
    style.leftMargin = this.leftMargin;
    style.rightMargin = this.rightMargin;
    style.topMargin = this.topMargin;
    style.bottomMargin = this.bottomMargin;
    style.logoHeight = this.logoHeight;
    style.signatureHeight = this.signatureHeight;
    style.fontSizePrint = this.fontSizePrint;
    style.titleFontSizePrint = this.titleFontSizePrint;
    // lineHeight and headerSize are likewise zeroed on each close.
    style.lineHeight = 0;
    style.headerSize = 0;
    style.leftMarginPrint = this.leftMarginPrint;
    style.rightMarginPrint = this.rightMarginPrint;
    style.topMarginPrint = this.topMarginPrint;
    style.bottomMarginPrint = this.bottomMarginPrint;
    style.logoHeightPrint = this.logoHeightPrint;
    style.signatureHeightPrint = this.signatureHeightPrint;
    style.paperSize = this.paperSize;

    // finish() comes after every member is written, and returning true reports the item as handled
    // so super is not called.
    finish();
    return true;
  }
}
