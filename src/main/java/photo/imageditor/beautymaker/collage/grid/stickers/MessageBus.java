/*
 * Holds one default bus and any number of named buses, each with its own subscriber list, and
 * passes any object posted to a bus to each of its subscribers. Delivery happens off the posting
 * thread, so subscribers must move view work to the main thread themselves.
 */
package photo.imageditor.beautymaker.collage.grid.stickers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Simple publish/subscribe bus; named buses are created on first lookup.
 */
public class MessageBus {

    private static MessageBus defaultBus = new MessageBus();
    /**
     * Named buses are never removed from this map, and the default bus is never in it.
     */
    private static HashMap<String, MessageBus> buses = new HashMap<>();
    private CopyOnWriteArrayList<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    private MessageBus() {
    }

    /**
     * The same name always returns the same instance.
     */
    public static MessageBus getBus(String name) {
        if (buses.containsKey(name))
            return buses.get(name);
        MessageBus st = new MessageBus();
        buses.put(name, st);
        return st;
    }

    public static MessageBus getDefault() {
        return defaultBus;
    }

    public void register(Subscriber subscriber) {
        subscribers.add(subscriber);
    }

    public void unregister(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    // Delivers the event to every registered subscriber through an Rx stream
    public void post(final Object o) {
        Observable.create(new ObservableOnSubscribe<Subscriber>() {
            @Override
            public void subscribe(ObservableEmitter<Subscriber> emitter) {
                // Runs on the posting thread when the stream is subscribed, so the copy-on-write
                // iteration covers the subscribers present at that moment; later changes do not
                // affect this post.
                for (Subscriber mSubscriber : subscribers) {
                    emitter.onNext(mSubscriber);
                }
                emitter.onComplete();
            }
        }).observeOn(Schedulers.computation()).subscribe(new Observer<Subscriber>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Subscriber subscriber) {
                // Called on an Rx computation thread, one subscriber after another in list order.
                subscriber.onEvent(o);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public interface Subscriber {
        void onEvent(Object o);
    }
}
