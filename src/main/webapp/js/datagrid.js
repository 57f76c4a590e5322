// Called by the data grid's own script: posts the page's form with the grid event and the row id.
function doAction(action, id) {
    var form = document.forms[0];
    form.elements['action'].value = action;
    if (form.elements['id']) {
        form.elements['id'].value = id;
    }
    form.submit();
}
