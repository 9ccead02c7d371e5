/*
 * Builds the fixed navigation menu as a list of NavMenuGroup objects, in display order. Groups
 * typed "expandable" carry ItemData children. Groups typed "single" have an empty child list,
 * which makes NavMenuAdapter attach a click listener that reports the group id. Titles come either
 * from string resources through MainActivity.instance or from literal text.
 */
package org.valvilia.go.navmenu;

import java.util.ArrayList;

import org.valvilia.go.R;
import org.valvilia.go.activities.MainActivity;
import org.valvilia.go.classes.ItemData;

public class NavMenuData {

    /**
     * MainActivity.instance must already be set, because most titles are read from its resources.
     * A new list is built on every call. Across this list, every group id and every child key is
     * distinct, so the id a listener receives identifies one entry.
     */
    public static ArrayList<NavMenuGroup> buildMenu() {

        ArrayList<NavMenuGroup> menuData = new ArrayList<>();

        // Contributions group
        menuData.add(new NavMenuGroup(
                "1",
                MainActivity.instance.getResources().getString(R.string.menu_contributions),
                R.drawable.coins_stack,
                new ArrayList<ItemData>() {{
                    // Each child here repeats its group's id "1". NavMenuAdapter copies that value
                    // into selectedGroupId when the child is tapped.
                    add(new ItemData(
                            "101",
                            MainActivity.instance.getResources().getString(R.string.menu_estatement),
                            "1",
                            R.drawable.estatement
                    ));
                    add(new ItemData(
                            "102",
                            MainActivity.instance.getResources().getString(R.string.menu_mob_history),
                            "1",
                            R.drawable.reports_ic_64
                    ));
                    add(new ItemData(
                            "103",
                            MainActivity.instance.getResources().getString(R.string.menu_sav_cal),
                            "1",
                            R.drawable.sav_cal
                    ));
                    // Uses the key "1033". It is distinct from the other keys, which is what
                    // matters for selection.
                    add(new ItemData(
                            "1033",
                            MainActivity.instance.getResources().getString(R.string.menu_proj_cal),
                            "1",
                            R.drawable.proj_cal_white
                    ));
                }},
                "expandable"
        ));
        // With an empty child list this group gets a ParentClickListener, so tapping it reports
        // "104".
        menuData.add(new NavMenuGroup(
                "104",
                MainActivity.instance.getResources().getString(R.string.menu_mob_money),
                R.drawable.payment1,
                new ArrayList<ItemData>() {{
                }},
                "single"
        ));
        menuData.add(new NavMenuGroup(
                "105",
                MainActivity.instance.getResources().getString(R.string.menu_standing_orders),
                R.drawable.standing_order,
                new ArrayList<ItemData>() {{
                }},
                "single"
        ));

        // Literal titles such as this one are not looked up from string resources, so they do not
        // change with the device locale.
        menuData.add(new NavMenuGroup(
                "9",
                "My Benefits",
                R.drawable.tick_circle_white,
                new ArrayList<ItemData>() {{
                    // These children carry "2" as their third argument, while this group's id is
                    // "9".
                    add(new ItemData(
                            "1202",
                            "Apply for my Benefits",
                            "2",
                            R.drawable.plus
                    ));
                    add(new ItemData(
                            "1201",
                            "Track Benefits Claim Status",
                            "2",
                            R.drawable.benefits_track
                    ));
                }},
                "expandable"
        ));

        // The title is a literal while the child labels come from resources.
        menuData.add(new NavMenuGroup(
                "2",
                "Profile Update",
                R.drawable.user,
                new ArrayList<ItemData>() {{
                    add(new ItemData(
                            "201",
                            MainActivity.instance.getResources().getString(R.string.menu_email),
                            "2",
                            R.drawable.email_64
                    ));
                    add(new ItemData(
                            "202",
                            MainActivity.instance.getResources().getString(R.string.menu_update_prf),
                            "2",
                            R.drawable.edit_icon_64
                    ));
                    add(new ItemData(
                            "203",
                            "Update NIN",
                            "2",
                            R.drawable.add_user
                    ));
                }},
                "expandable"
        ));

        // Like the other "single" entries, the id doubles as the value sent to the listener when
        // the row is tapped.
        menuData.add(new NavMenuGroup(
                "1101",
                "Voluntary Enrolment",
                R.drawable.plus,
                new ArrayList<ItemData>() {{
                }},
                "single"
        ));
        menuData.add(new NavMenuGroup(
                "1102",
                "Member Registration",
                R.drawable.plus,
                new ArrayList<ItemData>() {{
                }},
                "single"
        ));
        // The title is shown in capitals exactly as written.
        menuData.add(new NavMenuGroup(
                "901",
                "EMPLOYER",
                R.drawable.employer_ic_dark,
                new ArrayList<ItemData>() {{
                }},
                "single"
        ));

        menuData.add(new NavMenuGroup(
                "1302",
                "Report a problem or Misbehavior",
                R.drawable.warning_signal,
                new ArrayList<ItemData>() {{
                }},
                "single"
        ));

        // The children are listed in display order, not key order: 301, 305, 306, 308, 304.
        menuData.add(new NavMenuGroup(
                "3",
                "Talk to us about your account",
                R.drawable.about_us_64,
                new ArrayList<ItemData>() {{
                    add(new ItemData(
                            "301",
                            MainActivity.instance.getResources().getString(R.string.menu_contact),
                            "3",
                            R.drawable.contact_us_64
                    ));
                    add(new ItemData(
                            "305",
                            MainActivity.instance.getResources().getString(R.string.menu_call),
                            "3",
                            R.drawable.call_64
                    ));
                    add(new ItemData(
                            "306",
                            MainActivity.instance.getResources().getString(R.string.menu_shortcode),
                            "3",
                            R.drawable.shortcode_64
                    ));
                    add(new ItemData(
                            "308",
                            MainActivity.instance.getResources().getString(R.string.menu_web),
                            "3",
                            R.drawable.grid_world_64
                    ));
                    add(new ItemData(
                            "304",
                            MainActivity.instance.getResources().getString(R.string.menu_nearme),
                            "3",
                            R.drawable.near_ic_dark
                    ));

                }},
                "expandable"
        ));

        // A plain empty ArrayList behaves like the empty anonymous lists above: the group has no
        // children.
        menuData.add(new NavMenuGroup(
                "4",
                MainActivity.instance.getResources().getString(R.string.menu_view_not),
                R.drawable.bell_icon,
                new ArrayList<ItemData>(),
                "single"
        ));

        menuData.add(new NavMenuGroup(
                "5",
                MainActivity.instance.getResources().getString(R.string.menu_social),
                R.drawable.social_network_64,
                new ArrayList<ItemData>(),
                "single"
        ));

        // "302" is a group id here and does not appear as any child key.
        menuData.add(new NavMenuGroup(
                "302",
                MainActivity.instance.getResources().getString(R.string.menu_rm),
                R.drawable.call_64,
                new ArrayList<ItemData>(),
                "single"
        ));

        // Children 601 to 604 all carry this group's id "6".
        menuData.add(new NavMenuGroup(
                "6",
                "Recommend Acme Savings",
                R.drawable.ic_chat_32dp,
                new ArrayList<ItemData>() {{
                    add(new ItemData(
                            "601",
                            MainActivity.instance.getResources().getString(R.string.menu_invite),
                            "6",
                            R.drawable.invitation_64
                    ));
                    add(new ItemData(
                            "602",
                            MainActivity.instance.getResources().getString(R.string.menu_rate_us),
                            "6",
                            R.drawable.star
                    ));
                    add(new ItemData(
                            "603",
                            MainActivity.instance.getResources().getString(R.string.menu_send_not),
                            "6",
                            R.drawable.send_notification
                    ));
                    add(new ItemData(
                            "604",
                            "Send Update",
                            "6",
                            R.drawable.arrow_ic
                    ));
                }},
                "expandable"
        ));

        // "Lock App" and "Login" share the same icon resource but have distinct keys 702 and 703.
        menuData.add(new NavMenuGroup(
                "7",
                "Settings",
                R.drawable.settings_96_dark,
                new ArrayList<ItemData>() {{
                    add(new ItemData(
                            "701",
                            MainActivity.instance.getResources().getString(R.string.menu_view_not_on),
                            "7",
                            R.drawable.off_not_ic
                    ));

                    add(new ItemData(
                            "702",
                            "Lock App",
                            "7",
                            R.drawable.password_dark
                    ));

                    add(new ItemData(
                            "703",
                            "Login",
                            "7",
                            R.drawable.password_dark
                    ));

                    add(new ItemData(
                            "704",
                            MainActivity.instance.getResources().getString(R.string.menu_clear_data),
                            "7",
                            R.drawable.logout
                    ));
                }},
                "expandable"
        ));
        // Another childless entry, so tapping it reports "1301".
        menuData.add(new NavMenuGroup(
                "1301",
                "Blow The Whistle",
                R.drawable.plus,
                new ArrayList<ItemData>() {{
                }},
                "single"
        ));
        // The last group added, so it is shown at the bottom of the menu.
        menuData.add(new NavMenuGroup(
                "8",
                MainActivity.instance.getResources().getString(R.string.menu_logout),
                R.drawable.ic_close_black_24dp,
                new ArrayList<ItemData>(),
                "single"
        ));

        // Returned to the caller, who owns the new list.
        return menuData;
    }

}
