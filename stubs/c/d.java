// Stand-in for the retrofit library's Callback under its short name (no registry serves this name).
package c;

public interface d<T> {
    void onResponse(b_2<T> call, l<T> response);

    void onFailure(b_2<T> call, Throwable t);
}
