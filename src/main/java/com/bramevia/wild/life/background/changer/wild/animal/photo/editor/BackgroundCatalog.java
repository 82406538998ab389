/*
 * Holds the app's fixed image catalogue as static arrays of generated drawable resource ids, plus
 * a little mutable static state about the current selection. Each array lists ids in display
 * order, and the adapters in this package take one such int[] and read it by index, so an index
 * only means something against the array it came from. categoryThumbIds and categoryNames are
 * parallel arrays. selectedIds, category and maxSelection are unsynchronized globals that every
 * caller shares.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor;

import java.util.ArrayList;

/**
 * Has only static members, so every caller shares one copy of each array and of the selection
 * fields.
 */
public class BackgroundCatalog {
    /**
     * Holds 28 backgrounds, bgs_1 to bgs_28, so index i holds bgs_(i+1). The field is final but
     * its elements are not, so any caller can overwrite a slot.
     */
    public static final int[] backgroundIds = {R.drawable.bgs_1, R.drawable.bgs_2, R.drawable.bgs_3, R.drawable.bgs_4,
            R.drawable.bgs_5, R.drawable.bgs_6, R.drawable.bgs_7, R.drawable.bgs_8,
            R.drawable.bgs_9, R.drawable.bgs_10, R.drawable.bgs_11, R.drawable.bgs_12, R.drawable.bgs_13,
            R.drawable.bgs_14, R.drawable.bgs_15, R.drawable.bgs_16, R.drawable.bgs_17, R.drawable.bgs_18,
            R.drawable.bgs_19, R.drawable.bgs_20, R.drawable.bgs_21, R.drawable.bgs_22, R.drawable.bgs_23,
            R.drawable.bgs_24, R.drawable.bgs_25, R.drawable.bgs_26, R.drawable.bgs_27, R.drawable.bgs_28};

    /**
     * Lists the same 28 resources in the same order as backgroundIds, so one index picks the same
     * image in either array; edit both together to keep that true.
     */
    public static final int[] backgroundIdsAlt = {R.drawable.bgs_1, R.drawable.bgs_2, R.drawable.bgs_3, R.drawable.bgs_4,
            R.drawable.bgs_5, R.drawable.bgs_6, R.drawable.bgs_7, R.drawable.bgs_8,
            R.drawable.bgs_9, R.drawable.bgs_10,R.drawable.bgs_11, R.drawable.bgs_12, R.drawable.bgs_13,
            R.drawable.bgs_14, R.drawable.bgs_15, R.drawable.bgs_16, R.drawable.bgs_17, R.drawable.bgs_18,
            R.drawable.bgs_19, R.drawable.bgs_20, R.drawable.bgs_21, R.drawable.bgs_22, R.drawable.bgs_23,
            R.drawable.bgs_24, R.drawable.bgs_25, R.drawable.bgs_26, R.drawable.bgs_27, R.drawable.bgs_28};



    /**
     * Holds one cover image per category, matched by index with categoryNames: index 0 pairs
     * wild_2 with "Wild", index 7 pairs bday5 with "Birthday" and index 10 pairs smiley4 with
     * "Smileys". Both arrays have 11 entries, so adding or reordering a category means editing
     * both at the same position.
     */
    public static final int[] categoryThumbIds = {R.drawable.wild_2,R.drawable.domestic_6,R.drawable.dinoser_1,R.drawable.birds_2,
            R.drawable.tree_4,R.drawable.waterfall_3,R.drawable.rock_1,R.drawable.bday5,R.drawable.mountain_1,R.drawable.flower12,R.drawable.smiley4};

    /**
     * Holds the category labels, read by the same index as categoryThumbIds.
     */
    public static final String[] categoryNames = {"Wild","Domestic","Dinosers","Birds","Trees","Waterfalls","Rocks","Birthday","Mountains","Flowers","Smileys"};


    /**
     * Holds 65 entries: dot1 through dot64, then dot66. Index i holds dot(i+1) only up to index
     * 63, and index 64 holds dot66.
     */
    public static final int[] dotIds = {R.drawable.dot1, R.drawable.dot2, R.drawable.dot3, R.drawable.dot4, R.drawable.dot5,
            R.drawable.dot6, R.drawable.dot7, R.drawable.dot8, R.drawable.dot9, R.drawable.dot10, R.drawable.dot11,
            R.drawable.dot12, R.drawable.dot13, R.drawable.dot14, R.drawable.dot15, R.drawable.dot16, R.drawable.dot17,
            R.drawable.dot18, R.drawable.dot19, R.drawable.dot20, R.drawable.dot21, R.drawable.dot22, R.drawable.dot23,
            R.drawable.dot24, R.drawable.dot25, R.drawable.dot26, R.drawable.dot27, R.drawable.dot28, R.drawable.dot29,
            R.drawable.dot30, R.drawable.dot31, R.drawable.dot32, R.drawable.dot33, R.drawable.dot34, R.drawable.dot35,
            R.drawable.dot36, R.drawable.dot37, R.drawable.dot38, R.drawable.dot39, R.drawable.dot40, R.drawable.dot41,
            R.drawable.dot42, R.drawable.dot43, R.drawable.dot44, R.drawable.dot45, R.drawable.dot46, R.drawable.dot47,
            R.drawable.dot48, R.drawable.dot49, R.drawable.dot50, R.drawable.dot51, R.drawable.dot52, R.drawable.dot53,
            R.drawable.dot54, R.drawable.dot55, R.drawable.dot56, R.drawable.dot57, R.drawable.dot58, R.drawable.dot59,
            R.drawable.dot60, R.drawable.dot61, R.drawable.dot62, R.drawable.dot63, R.drawable.dot64, R.drawable.dot66};

    /**
     * Holds 16 entries. Position 0 is no_obj1, and the rest mix the dots1 to dots8 resources with
     * some entries also found in dotIds, such as dot16 and dot63.
     */
    public static final int[] mixedDotIds = {R.drawable.no_obj1, R.drawable.dots1, R.drawable.dots2, R.drawable.dots3, R.drawable.dots4,
            R.drawable.dot16, R.drawable.dot27, R.drawable.dot32, R.drawable.dots5, R.drawable.dots6, R.drawable.dot50, R.drawable.dots7,

            R.drawable.dot55, R.drawable.dot58, R.drawable.dot63, R.drawable.dots8};

    /**
     * Holds 11 textures in the listed order (t19, t21, t20, ...), not numeric order. Unlike the
     * other arrays this field is not final, so the whole reference can be replaced at run time and
     * every reader then sees the new array.
     */
    public static int[] textureIds = {R.drawable.t19, R.drawable.t21, R.drawable.t20, R.drawable.t25, R.drawable.t22, R.drawable.t23, R.drawable.t26
            , R.drawable.t27, R.drawable.t28, R.drawable.t30, R.drawable.t31};

    /**
     * Holds 12 entries, smiley1 to smiley12.
     */
    public static final int[] smileyIds = {R.drawable.smiley1, R.drawable.smiley2, R.drawable.smiley3, R.drawable.smiley4, R.drawable.smiley5
            , R.drawable.smiley6, R.drawable.smiley7, R.drawable.smiley8, R.drawable.smiley9, R.drawable.smiley10
            , R.drawable.smiley11, R.drawable.smiley12};

    /**
     * Holds 15 entries: bday1 to bday12, then bday14 to bday16, so index 12 holds bday14.
     */
    public static final int[] birthdayIds = {R.drawable.bday1, R.drawable.bday2, R.drawable.bday3, R.drawable.bday4, R.drawable.bday5
            , R.drawable.bday6, R.drawable.bday7, R.drawable.bday8, R.drawable.bday9, R.drawable.bday10
            , R.drawable.bday11, R.drawable.bday12,  R.drawable.bday14, R.drawable.bday15, R.drawable.bday16};


    /**
     * Holds 45 entries, wild_1 to wild_45, with index i holding wild_(i+1).
     */
    public static final int[] wildIds = {R.drawable.wild_1, R.drawable.wild_2, R.drawable.wild_3, R.drawable.wild_4, R.drawable.wild_5,
            R.drawable.wild_6, R.drawable.wild_7, R.drawable.wild_8, R.drawable.wild_9, R.drawable.wild_10, R.drawable.wild_11,
            R.drawable.wild_12, R.drawable.wild_13, R.drawable.wild_14, R.drawable.wild_15, R.drawable.wild_16, R.drawable.wild_17,
            R.drawable.wild_18, R.drawable.wild_19, R.drawable.wild_20, R.drawable.wild_21, R.drawable.wild_22, R.drawable.wild_23,
            R.drawable.wild_24, R.drawable.wild_25, R.drawable.wild_26, R.drawable.wild_27, R.drawable.wild_28, R.drawable.wild_29,
            R.drawable.wild_30, R.drawable.wild_31, R.drawable.wild_32, R.drawable.wild_33, R.drawable.wild_34, R.drawable.wild_35,
            R.drawable.wild_36, R.drawable.wild_37, R.drawable.wild_38, R.drawable.wild_39, R.drawable.wild_40, R.drawable.wild_41,
            R.drawable.wild_42,R.drawable.wild_43,R.drawable.wild_44,R.drawable.wild_45};


    /**
     * Holds 9 entries, dinoser_1 to dinoser_9.
     */
    public static final int[] dinoserIds = {R.drawable.dinoser_1,R.drawable.dinoser_2,R.drawable.dinoser_3,R.drawable.dinoser_4,
            R.drawable.dinoser_5,R.drawable.dinoser_6,R.drawable.dinoser_7,R.drawable.dinoser_8,R.drawable.dinoser_9};

    /**
     * Holds 24 entries, birds_1 to birds_24.
     */
    public static final int[] birdIds = {R.drawable.birds_1,R.drawable.birds_2,R.drawable.birds_3,R.drawable.birds_4,R.drawable.birds_5
            ,R.drawable.birds_6,R.drawable.birds_7,R.drawable.birds_8,R.drawable.birds_9,R.drawable.birds_10,R.drawable.birds_11,
            R.drawable.birds_12,R.drawable.birds_13,R.drawable.birds_14,R.drawable.birds_15,R.drawable.birds_16,R.drawable.birds_17
            ,R.drawable.birds_18,R.drawable.birds_19,R.drawable.birds_20,R.drawable.birds_21,R.drawable.birds_22,R.drawable.birds_23
            ,R.drawable.birds_24};

    /**
     * Holds 24 entries; the trailing comma after domestic_24 is legal Java and adds no element.
     */
    public static final int[] domesticIds = {R.drawable.domestic_1,R.drawable.domestic_2,R.drawable.domestic_3,R.drawable.domestic_4
            ,R.drawable.domestic_5,R.drawable.domestic_6,R.drawable.domestic_7,R.drawable.domestic_8,R.drawable.domestic_9,R.drawable.domestic_10,
            R.drawable.domestic_11,R.drawable.domestic_12,R.drawable.domestic_13,R.drawable.domestic_14,R.drawable.domestic_15,R.drawable.domestic_16,
            R.drawable.domestic_17,R.drawable.domestic_18,R.drawable.domestic_19,R.drawable.domestic_20,R.drawable.domestic_21,R.drawable.domestic_22,
            R.drawable.domestic_23,R.drawable.domestic_24,};

    /**
     * Holds 12 entries, tree_1 to tree_12.
     */
    public static final int[] treeIds = {R.drawable.tree_1,R.drawable.tree_2,R.drawable.tree_3,R.drawable.tree_4,R.drawable.tree_5,
            R.drawable.tree_6,R.drawable.tree_7,R.drawable.tree_8,
            R.drawable.tree_9,R.drawable.tree_10,R.drawable.tree_11,R.drawable.tree_12};


    /**
     * Holds 15 entries, flower1 to flower15; flower12 is also the Flowers cover in
     * categoryThumbIds.
     */
    public static final int[] flowerIds = {R.drawable.flower1,R.drawable.flower2,R.drawable.flower3,R.drawable.flower4,R.drawable.flower5,R.drawable.flower6,R.drawable.flower7,
            R.drawable.flower8,R.drawable.flower9,R.drawable.flower10,R.drawable.flower11,R.drawable.flower12,R.drawable.flower13,R.drawable.flower14,R.drawable.flower15};
    /**
     * Holds 9 entries each here and in the rock and waterfall arrays below.
     */
    public static final int[] mountainIds = {R.drawable.mountain_1,R.drawable.mountain_2,R.drawable.mountain_3,R.drawable.mountain_4,
            R.drawable.mountain_5,R.drawable.mountain_6,R.drawable.mountain_7,R.drawable.mountain_8,R.drawable.mountain_9};

    public static final int[] rockIds = {R.drawable.rock_1,R.drawable.rock_2,R.drawable.rock_3,R.drawable.rock_4
            ,R.drawable.rock_5,R.drawable.rock_6,R.drawable.rock_7,R.drawable.rock_8,R.drawable.rock_9};

    public static final int[] waterfallIds = {R.drawable.waterfall_1,R.drawable.waterfall_2,R.drawable.waterfall_3,R.drawable.waterfall_4
            ,R.drawable.waterfall_5,R.drawable.waterfall_6,R.drawable.waterfall_7,R.drawable.waterfall_8,R.drawable.waterfall_9};

    /**
     * Shared, mutable list that starts empty and lives as long as the loaded class. It is not
     * synchronized, and nothing in this class limits its size.
     */
    public static ArrayList<Integer> selectedIds = new ArrayList<>();
    /**
     * Stays null until some caller assigns it, so readers must handle null.
     */
    public static String category;


    /**
     * This field is not final, so any caller can change the limit. Nothing in this class checks
     * selectedIds against it.
     */
    public static int maxSelection = 10;

}
