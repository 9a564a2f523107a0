/*
 * Launches DocViewActivity at once and finishes, so this activity shows no layout and does not
 * stay on the back stack.
 */
package com.drarerio.purchaseorder;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity 
{

  @Override
  public final void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    startActivity(new Intent(this, DocViewActivity.class));
    finish();
  }



}
