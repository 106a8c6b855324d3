/*
 * Builds, once at class load, a shared table from PDF blend mode names to blend mode objects. One
 * instance is created per mode and reused, so every lookup of the same name returns the same
 * object. The class is abstract and has no instance members, so all use goes through the static
 * map.
 */
package com.tom_roush.pdfbox.pdmodel.graphics.blend;

import com.tom_roush.pdfbox.cos.COSName;

import java.util.HashMap;

/**
 * Separable Blend Modes. Separable blend modes are blend modes that 
 * compute the resulting C value from the two C values (backdrop and source)
 * using the same algorithm for each color channel separately.
 */
public abstract class SeparableBlendMode
{
    
    /**
     * Blend Mode Names. Stores the key-pairs of the blend
     * mode names and their corresponding blend modes.
     */
    public static final HashMap BLEND_MODES;
    
    static
    {
        // Twelve modes are backed by SeparableMode and four by NonSeparableMode; which class
        // serves each name is fixed here.
        SeparableMode normalMode = new SeparableMode();
        SeparableMode MultiplyMode = new SeparableMode();
        SeparableMode screenMode = new SeparableMode();
        SeparableMode overlayMode = new SeparableMode();
        SeparableMode darkenMode = new SeparableMode();
        SeparableMode lightenMode = new SeparableMode();
        SeparableMode ColorDodgeMode = new SeparableMode();
        SeparableMode ColorBurnMode = new SeparableMode();
        SeparableMode hardLightMode = new SeparableMode();
        SeparableMode softLightMode = new SeparableMode();
        SeparableMode differenceMode = new SeparableMode();
        SeparableMode exclusionMode = new SeparableMode();
        NonSeparableMode hueMode = new NonSeparableMode();
        NonSeparableMode saturationMode = new NonSeparableMode();
        NonSeparableMode colorMode = new NonSeparableMode();
        NonSeparableMode luminosityMode = new NonSeparableMode();
        
        
        // Keys are COSName constants and values are the mode objects; the map is raw, so callers
        // must cast what get returns.
        BLEND_MODES = new HashMap(13);
        BLEND_MODES.put(COSName.NORMAL, normalMode);
        // Compatible is an alias: it maps to the same object as Normal, so the two names blend
        // identically.
        BLEND_MODES.put(COSName.COMPATIBLE, normalMode);
        BLEND_MODES.put(COSName.MULTIPLY, MultiplyMode);
        BLEND_MODES.put(COSName.SCREEN, screenMode);
        BLEND_MODES.put(COSName.OVERLAY, overlayMode);
        BLEND_MODES.put(COSName.DARKEN, darkenMode);
        BLEND_MODES.put(COSName.LIGHTEN, lightenMode);
        BLEND_MODES.put(COSName.COLOR_DODGE, ColorDodgeMode);
        BLEND_MODES.put(COSName.COLOR_BURN, ColorBurnMode);
        BLEND_MODES.put(COSName.HARD_LIGHT, hardLightMode);
        BLEND_MODES.put(COSName.SOFT_LIGHT, softLightMode);
        BLEND_MODES.put(COSName.DIFFERENCE, differenceMode);
        BLEND_MODES.put(COSName.EXCLUSION, exclusionMode);
        // Insertion order has no effect on a HashMap, so Color being added after Luminosity
        // changes nothing.
        BLEND_MODES.put(COSName.HUE, hueMode);
        BLEND_MODES.put(COSName.SATURATION, saturationMode);
        BLEND_MODES.put(COSName.LUMINOSITY, luminosityMode);
        BLEND_MODES.put(COSName.COLOR, colorMode);
        
        // Reverse lookup of the blend modes and their names.
        HashMap blendModeNames = new HashMap(13);
        // Keys here are mode instances, so a lookup depends on the instance, not the name;
        // Compatible gets no entry of its own, since its shared object already maps to Normal.
        blendModeNames.put(normalMode, COSName.NORMAL);
        blendModeNames.put(normalMode, COSName.NORMAL);
        blendModeNames.put(MultiplyMode, COSName.MULTIPLY);
        blendModeNames.put(screenMode, COSName.SCREEN);
        blendModeNames.put(overlayMode, COSName.OVERLAY);
        blendModeNames.put(darkenMode, COSName.DARKEN);
        blendModeNames.put(lightenMode, COSName.LIGHTEN);
        blendModeNames.put(ColorDodgeMode, COSName.COLOR_DODGE);
        blendModeNames.put(ColorBurnMode, COSName.COLOR_BURN);
        blendModeNames.put(hardLightMode, COSName.HARD_LIGHT);
        blendModeNames.put(softLightMode, COSName.SOFT_LIGHT);
        blendModeNames.put(differenceMode, COSName.DIFFERENCE);
        blendModeNames.put(exclusionMode, COSName.EXCLUSION);
        blendModeNames.put(hueMode, COSName.HUE);
        blendModeNames.put(saturationMode, COSName.SATURATION);
        blendModeNames.put(luminosityMode, COSName.LUMINOSITY);
        blendModeNames.put(colorMode, COSName.COLOR);
    }
    
}
