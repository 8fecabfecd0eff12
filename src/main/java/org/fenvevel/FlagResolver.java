/*
 * Maps a country name to its two-letter ISO code and picks a flag drawable for a code.
 * toCountryCode rewrites a few aliases to full names, then looks through the ISO countries for one
 * whose display name matches. getFlagDrawable turns a code into a drawable and falls back to a
 * help icon for null.
 */
package org.fenvevel;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Locale;

import org.fenvevel.android.client.R;

public class FlagResolver {

    public static String toCountryCode(String countryName){
        try {
            // Aliases become the display names the loop compares against, so "UK" becomes "United
            // Kingdom", which matches GB when the default locale shows names in English. A null
            // name throws here, and the catch returns null.
            if(countryName.equalsIgnoreCase("USA"))countryName = "United States";
            if(countryName.equalsIgnoreCase("US"))countryName = "United States";
            if(countryName.equalsIgnoreCase("UK"))countryName = "United Kingdom";
            if(countryName.equalsIgnoreCase("Amsterdam"))countryName = "Netherlands";
            // Two letter ISO codes of all countries
            String[] countryCodes = Locale.getISOCountries();

            for (String countryCode : countryCodes) {
                Locale obj = new Locale("", countryCode);
                if (countryName.equalsIgnoreCase(obj.getDisplayCountry())) {
                    return countryCode;
                }
            }
            return null;
        }
        catch (Exception e){
            return null;
        }
    }

    public static Drawable getFlagDrawable(Context p_con,String country){
        if(country == null) return p_con.getResources().getDrawable(android.R.drawable.ic_menu_help);
        if(country.equalsIgnoreCase("ca")) return p_con.getResources().getDrawable(R.drawable.ca);
        else if(country.equalsIgnoreCase("us")) return p_con.getResources().getDrawable(R.drawable.us);
        else if(country.equalsIgnoreCase("gb")) return p_con.getResources().getDrawable(R.drawable.gb);
        else if(country.equalsIgnoreCase("sg")) return p_con.getResources().getDrawable(R.drawable.sg);

        // Any other code is looked up as a drawable resource named by its lowercase form, so "FR"
        // resolves to the resource "fr".
        return  p_con.getResources().getDrawable(p_con.getResources().getIdentifier(country.toLowerCase(),"drawable", p_con.getPackageName()));
    }
}
