// Stand-in for the retrofit library's Callback under the short package c (no registry serves this name).
package c;

public interface Callback<T> {
    void onResponse(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
