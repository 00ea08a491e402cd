/*
 * Builds ProjectListAdapter from two projects parsed with JsonUtils. It checks that a row shows
 * the project name, its gmtCreate time, and its device count followed by the project_device_count
 * string. It also checks that a recycled row is rebound in place, and that a project bean can be
 * carried in an Intent as a Serializable extra.
 */
package com.torritro.f.ch.iot.project.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.ProjectListResponse;
import com.torritro.f.ch.util.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProjectListAdapterTest {

    /**
     * The two projects differ in name, time and device count, so a rebound row can be told apart
     * from its first binding.
     */
    private static final String PROJECTS = "{\"code\":0,\"data\":["
            + "{\"projectId\":7,\"projectName\":\"Cold room A\",\"gmtCreate\":\"2024-03-01 10:00:00\",\"deviceNum\":3},"
            + "{\"projectId\":8,\"projectName\":\"Trucks\",\"gmtCreate\":\"2024-04-02 11:30:00\",\"deviceNum\":12}]}";

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowProjectsAndTheProjectTravelsToItsDetailScreen() {
        Context context = RuntimeEnvironment.getApplication();
        ProjectListResponse response = JsonUtils.fromJson(PROJECTS, ProjectListResponse.class);
        ProjectListAdapter adapter = new ProjectListAdapter(context, response.getData());
        FrameLayout parent = new FrameLayout(context);

        View row = adapter.getView(0, null, parent);
        assertEquals("Cold room A", text(row, R.id.project_name));
        assertEquals("2024-03-01 10:00:00", text(row, R.id.project_time));
        // The count text is the number followed directly by the resource string, for example 3 and
        // then that text.
        assertEquals("3" + context.getString(R.string.project_device_count), text(row, R.id.project_device_num));
        // A recycled row is rebound to the other project.
        assertSame(row, adapter.getView(1, row, parent));
        // After rebinding, the same row object shows the second project's name and its count of
        // 12, with no text left over from the first binding.
        assertEquals("Trucks", text(row, R.id.project_name));
        assertEquals("12" + context.getString(R.string.project_device_count), text(row, R.id.project_device_num));

        // ProjectDetailActivity gets the tapped project as extra "data".
        Intent intent = new Intent().putExtra("data", response.getData().get(1));
        // The cast back to DataBean works because the bean was put in as a Serializable. 8L
        // matches the projectId of the second project.
        ProjectListResponse.DataBean project = (ProjectListResponse.DataBean) intent.getSerializableExtra("data");
        assertEquals(8L, project.getProjectId());
    }
}
