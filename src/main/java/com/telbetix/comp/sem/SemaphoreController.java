/*
 * Builds inline CSS strings for a semaphore widget from its width, a pixel count held as a string.
 * Both methods size the light as width minus 30 pixels.
 */
package com.telbetix.comp.sem;

import com.telbetix.comp.api.ComponentController;

import it.zenviro.comp.sem.Semaphore;

import javax.enterprise.inject.Model;

@Model
public class SemaphoreController extends ComponentController {

    /**
     * Example: width "100" gives size 70 and font 100/10+4 = 14, so the style is "line-height:
     * 0;height: 70px; width: 70px; font-size: 14px; ". A width that is not an integer throws
     * NumberFormatException.
     */
    public static String getSemClass(Semaphore sem) {
        StringBuilder sb = new StringBuilder();
        String width = sem.getWidth();
        Integer dim1 = Integer.parseInt(width) - 30;
        Integer font_size = Integer.parseInt(width) / 10 + 4;
        
        sb.append("line-height: 0;");
        sb.append("height: ").append(dim1).append("px; ");
        sb.append("width: ").append(dim1).append("px; ");
        sb.append("font-size: ").append(font_size).append("px; ");

        return sb.toString();
    }
    
    /**
     * Draws a half-height shape with rounded top corners, with its transform origin at the centre
     * of the full circle. Width "100" gives 70px wide, 35px high, radius "35px 35px 0 0" and
     * origin "35px 35px". Integer halving drops odd pixels, so width "101" gives 71 and 35.
     */
    public static String getSemShadowClass(Semaphore sem) {
        StringBuilder sb = new StringBuilder();
        String width = sem.getWidth();
        Integer dim1 = Integer.parseInt(width) - 30;
        Integer half_dim1 = dim1/2;
        
        sb.append("width: ").append(dim1).append("px; ");
        sb.append("height: ").append(half_dim1).append("px; ");
        sb.append("border-radius: ").append(half_dim1).append("px ").append(half_dim1).append("px ").append("0 0; ");
        
        sb.append("-webkit-transform-origin: ").append(half_dim1).append("px ").append(half_dim1).append("px; ");
        sb.append("-moz-transform-origin: ").append(half_dim1).append("px ").append(half_dim1).append("px; ");
        sb.append("-o-transform-origin: ").append(half_dim1).append("px ").append(half_dim1).append("px; ");
        sb.append("-msie-transform-origin: ").append(half_dim1).append("px ").append(half_dim1).append("px; ");
        sb.append("transform-origin: ").append(half_dim1).append("px ").append(half_dim1).append("px; ");

        return sb.toString();
    }
}
