/*
 * Keeps two parallel lists, fragments and names, that are always added to and cleared together, so
 * names index i belongs to page i. indexOfName finds a pack's page by its folder name.
 */
package app.gallery.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per sticker pack; a pack from storage also carries its folder name.
 */
public class StickerPagerAdapter extends FragmentStatePagerAdapter {
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> names = new ArrayList<>();

    public StickerPagerAdapter(FragmentManager fragmentManager) {
        // Only the page on screen is resumed. Pages next to it are created but stay started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void clearFragments() {
        fragments.clear();
        names.clear();
    }

    public void addFragment(Fragment fragment) {
        // Unnamed pages store null, so indexOfName(null) finds the first unnamed page.
        addNamedFragment(fragment, null);
    }

    public void addNamedFragment(Fragment fragment, String name) {
        fragments.add(fragment);
        names.add(name);
    }

    public int indexOfName(String name) {
        // Gives -1 when no page has that name.
        return names.indexOf(name);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
