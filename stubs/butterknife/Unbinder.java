// Stand-in for ButterKnife's Unbinder (butterknife.Unbinder): the type the app's *_ViewBinding classes implement.
package butterknife;

public interface Unbinder {
}
