/*
 * Keeps the task list and a running flag as LiveData held by a ViewModel; the list starts as an
 * empty CopyOnWriteArrayList and the flag starts true.
 */
package tasks;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.concurrent.CopyOnWriteArrayList;

final public class TasksViewModel extends ViewModel {
    public final MutableLiveData running;
    public final MutableLiveData tasks;

    public TasksViewModel() {
        tasks = new MutableLiveData(new CopyOnWriteArrayList());
        running = new MutableLiveData(Boolean.TRUE);
    }
}
