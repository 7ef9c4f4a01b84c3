/*
 * Shows the user's orders in a ThreeFragment and offers a load search and a post-cargo button. The
 * four search fields are read only when Find is clicked and are passed to Cargos as the extras
 * from, to, date and type, so the search uses what the fields show at that moment. The fragment is
 * kept in a field because the layout's retry button calls reloadscn here, and reloadscn passes the
 * click on to the fragment.
 */
package com.welvivan.khalitruck;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class Home extends AppCompatActivity {
    ThreeFragment orders;
    EditText fromv, tov, datev, typev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Orders");

        // My Orders fills the rest of the screen
        orders = (ThreeFragment) getSupportFragmentManager().findFragmentById(R.id.orders);
        // After a configuration change the fragment manager restores the fragment itself, so a new
        // one is added only when none is found, and a second add would stack two of them.
        if (orders == null) {
            orders = new ThreeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.orders, orders).commit();
        }

        fromv = (EditText) findViewById(R.id.search_from);
        tov = (EditText) findViewById(R.id.search_to);
        datev = (EditText) findViewById(R.id.search_date);
        typev = (EditText) findViewById(R.id.search_type);
        // an empty field matches any value
        Button find = (Button) findViewById(R.id.find_loads);
        find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text goes out as typed: untrimmed and possibly empty.
                Intent i = new Intent(Home.this, Cargos.class);
                i.putExtra("from", fromv.getText().toString());
                i.putExtra("to", tov.getText().toString());
                i.putExtra("date", datev.getText().toString());
                i.putExtra("type", typev.getText().toString());
                startActivity(i);
            }
        });
        Button post = (Button) findViewById(R.id.post_cargo);
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home.this, Post_cargo.class));
            }
        });
    }

    // the retry button of the orders' network error screen
    public void reloadscn(View v) {
        // Before onCreate has set orders this would fail, but the button only exists once the
        // layout is set in onCreate.
        orders.reloadscn(v);
    }
}
