// Stand-in for the Nuwa hot-patch library's Hack marker class (not served by any registry): callers only name the class.
package cn.jiajixin.nuwa;

public class Hack {
}
