// Stand-in for AnyPermission: the outcome of a permission request, written from the app's calls; not
// the vendor's code.
package per.goweii.anypermission;

public interface RequestListener {

    void onSuccess();

    void onFailed();
}
