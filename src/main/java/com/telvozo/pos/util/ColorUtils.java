/*
 * Converts colour text of the form red,green,blue to and from AWT Color objects, turns it into
 * #rrggbb hex strings and derives a lighter shade of a colour.
 */
package com.telvozo.pos.util;

import java.awt.Color;

public class ColorUtils {
    
    /**
     * Expects three comma-separated integers from 0 to 255, with spaces allowed; fewer parts,
     * non-numbers or out-of-range values throw. The mask drops alpha and the loop restores leading
     * zeros: 0,0,255 gives ff, which becomes #0000ff.
     */
    public static String getColor(String valColor){
        String[] tabColor=valColor.split(",");
        Color color=new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
        String hex= Integer.toHexString(color.getRGB()&0xffffff);
        if (hex.length() < 6) {  
           int length=6-hex.length();
           for(int h=0;h<length;h++){
               hex = "0" + hex;
           }
        }  
        hex = "#" + hex;  
        return hex;
    }
    
    /**
     * Keeps hue and saturation and moves brightness halfway toward full; for example, 0.4 becomes
     * 0.7.
     */
    public static Color ColorLuminance(Color originalColour)
    {
        float[] hsbVals = Color.RGBtoHSB(originalColour.getRed(), originalColour.getGreen(), originalColour.getBlue(), null);
        Color highlight = Color.getHSBColor(hsbVals[0], hsbVals[1], .5f * (1.0f + hsbVals[2]));
        return highlight;
    }
    
     public static Color getColorByString(String color){
        String[] tabColor=color.split(",");
        Color colo=new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
        return colo;
    }
     
     /**
      * Writes the reverse of getColorByString's input, without spaces and without alpha.
      */
     public static String getColorText(Color color){
         return color.getRed()+","+color.getGreen()+","+color.getBlue();
     }
    
}
