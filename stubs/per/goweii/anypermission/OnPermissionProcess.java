// Stand-in for AnyPermission: the step run before the system is asked, written from the app's calls;
// not the vendor's code.
package per.goweii.anypermission;

public interface OnPermissionProcess<T> {

    void process(T data, Processor processor);

    interface Processor {
        /** 继续去系统询问。 */
        void next();

        /** 放弃，请求以失败结束。 */
        void cancel();
    }
}
