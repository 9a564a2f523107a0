package app.maker;

/**
 * The "More Apps" screen: the list of makers.
 */
public final class MakerListActivity extends MakerActivity {
    @Override
    public MakerListFragment createFragment() {
        return new MakerListFragment();
    }
}
